/*
 * Static state shared across the app: the server API key, the current red packet and the push
 * subscription callback.
 */
package com.telvolio.webapp.common;

/**
 * 全局常量和运行中保存的值
 */
public class Constants {

	/** 访问app服务器的接口密钥 */
	public static final String apiKey = "webapp";

	/** 当前红包的id、标题和地址 */
	public static String redPacketId = "";
	public static String redPacketTitle;
	public static String redPacketUrl;

	/** 小米推送订阅结果的js回调方法 */
	public static String miTagCallback;
}
