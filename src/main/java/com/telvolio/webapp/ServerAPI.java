package com.telvolio.webapp;

import com.telvolio.webapp.modes.HongbaoMode;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * app服务器的接口
 */
public interface ServerAPI {

	/** 下载完整地址的文件 */
	@Streaming
	@GET
	Call<ResponseBody> download(@Url String url);

	/** 红包信息，type: 首次请求98，否则99 */
	@GET("api/redpacket")
	Call<HongbaoMode> getRedPacket(@Query("apikey") String apiKey, @Query("appid") String appId,
			@Query("appkey") String appKey, @Query("type") String type,
			@Query("receiveid") String receiveId, @Query("redpacketid") String redPacketId);
}
