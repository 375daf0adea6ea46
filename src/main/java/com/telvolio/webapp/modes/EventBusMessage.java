package com.telvolio.webapp.modes;

/**
 * EventBus消息，type 为消息类型：
 * "dialog" 显示加载对话框，"hongbao" 显示红包入口，
 * "load" 浏览器打开 target 地址，"callback" 以 value 调用网页的js方法 target 并关闭对话框
 */
public class EventBusMessage {

	public String type;
	public String target;
	public String value;

	public static class Factory {

		/**
		 * Each call returns a new message with all fields null.
		 */
		public static EventBusMessage factory() {
			return new EventBusMessage();
		}
	}

	/** 网页js方法的回调消息 */
	public static EventBusMessage callback(String method, String value) {
		EventBusMessage msg = Factory.factory();
		msg.type = "callback";
		msg.target = method;
		msg.value = value;
		return msg;
	}
}
