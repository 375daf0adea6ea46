package com.telvolio.webapp.modes;

/**
 * EventBus消息，flag1 为消息类型：
 * "dialog" 显示加载对话框，"hongbao" 显示红包入口，
 * "load" 浏览器打开 flag2 地址，"callback" 以 flag3 调用网页的js方法 flag2 并关闭对话框
 */
public class EventBusMessage {

	public String flag1;
	public String flag2;
	public String flag3;

	public static class Factory {

		public static EventBusMessage factory() {
			return new EventBusMessage();
		}
	}

	/** 网页js方法的回调消息 */
	public static EventBusMessage callback(String method, String value) {
		EventBusMessage msg = Factory.factory();
		msg.flag1 = "callback";
		msg.flag2 = method;
		msg.flag3 = value;
		return msg;
	}
}
