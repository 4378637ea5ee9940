/*
 * Builds one shared Retrofit client: an OkHttp interceptor adds the stored user token as a header
 * to every request, and Gson registers custom adapters for integer, double and long values.
 * getInstance lazily creates the singleton, and its constructor calls create with rootPath.
 * Callers reach the endpoints through getHttpInterface. imgUpload turns local file paths into
 * multipart parts and sends them asynchronously through that same singleton.
 */
package com.melritor.meitui.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galmelix.frame.utils.LogUtils;
import com.galmelix.frame.utils.SharedPreferencesUtil;
import com.melritor.meitui.App;
import com.melritor.meitui.model.ResponseData;
import com.melritor.meitui.ui.Util.MyLog;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HttpApi {
	//配置
	/**
	 * api host
	 */
	public final static String rootPath = System.getProperty("meitui.rootPath", "http://203.0.113.10:9000/api/");
	public final static boolean isDebug = false;
	public final static String wechatAppid = "WECHAT_APP_ID";
	
	public final static int activityResultRefresh = 5;
	
	/**
	 * httpInterface
	 */
	private HttpInterface httpInterface;

	/**
	 * instance
	 */
	private static HttpApi httpApi;

	/**
	 * singleton
	 */
	public static HttpApi getInstance() {
		if (httpApi == null) {
			synchronized (HttpApi.class) {
				// The second null check inside the lock stops two threads that both saw null from
				// each building an instance.
				if (httpApi == null) {
					httpApi = new HttpApi();
				}
			}
		}
		return httpApi;
	}

	private HttpApi() {
		create(rootPath);
	}

	/**
	 * 创建retrofit
	 */
	public void create(String rooturl) {
		// Any exception here is only logged, so httpInterface stays as it was (null on first
		// build), and getHttpInterface then returns that value.
		try {
			Interceptor mInterceptor = new CommonInterceptor();

			OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
					.addInterceptor(mInterceptor)  //拦截器
					.connectTimeout(10, TimeUnit.SECONDS).build(); //连接超时时间
			// Retrofit tries converter factories in the order added, so the scalars converter
			// takes plain String and primitive bodies before Gson handles the rest.
			Retrofit retrofit = new Retrofit.Builder()
					.baseUrl(rooturl)
					.addConverterFactory(ScalarsConverterFactory.create())
					.addConverterFactory(GsonConverterFactory.create(buildGson()))
					.client(mOkHttpClient)
					.build();
			// Calling create again with another base URL replaces the interface held by the
			// singleton.
			httpInterface = retrofit.create(HttpInterface.class);

		} catch (Exception e) {
			LogUtils.Companion.e(e);
		}
	}

	/**
	 * Gson配置
	 */
	public static Gson buildGson(){
		GsonBuilder gsonBuilder =  new GsonBuilder();

		// Gson matches adapters by exact type, so each adapter is registered for both the boxed
		// and the primitive class.
		gsonBuilder.registerTypeAdapter(Integer.class, new IntegerDefault0Adapter())
				.registerTypeAdapter(int.class, new IntegerDefault0Adapter())
				.registerTypeAdapter(Double.class, new DoubleDefault0Adapter())
				.registerTypeAdapter(double.class, new DoubleDefault0Adapter())
				.registerTypeAdapter(Long.class, new LongDefault0Adapter())
				.registerTypeAdapter(long.class, new LongDefault0Adapter());

		return gsonBuilder.create();
	}

	public HttpInterface getHttpInterface() {
		return httpInterface;
	}

	/**
	 * 拦截器中添加header
	 */
	public static class CommonInterceptor implements Interceptor {
		@Override
		public Response intercept(Chain chain) throws IOException {

			//通用公参加在此
			Request request = chain.request();
			HttpUrl url = request.url().newBuilder().build();
			// The token is read on every request, so a newly saved token applies from the next
			// call. When none is stored, the default is used and the header is still added.
			String userToken = SharedPreferencesUtil.getData(App.instance, "token", "").toString();
			return chain.proceed(request.newBuilder()
					.method(request.method(), request.body())
					.url(url)
					.addHeader("userToken", userToken)
					.build());
		}
	}

	/**
	 * 上传图片
	 */
	public void imgUpload(String[] path, Callback<ResponseData<String>> callback) {
		try {
			MultipartBody.Builder builder = new MultipartBody.Builder()
					.setType(MultipartBody.PARALLEL);

			// Each path becomes one part named "files", typed image/png whatever the file's real
			// format. An empty array makes build throw, which is caught and logged, and the
			// callback never runs.
			for (int i = 0; i < path.length; i++) {
				MyLog.e("图片路径==" + path[i]);
				File file = new File(path[i]);
				RequestBody requestBody = RequestBody //需要图片的mimetype,不清楚就设置application/octet-stream
						.create(MediaType.parse("image/png"), file);
				MyLog.e("图片路径==" + file.getName());
				builder.addFormDataPart("files", file.getName(), requestBody);
			}


			// Only the parts are handed on; the PARALLEL type set on the builder is not carried
			// with them.
			List<MultipartBody.Part> parts = builder.build().parts();
			//REST接口类
			HttpApi.getInstance()
					.getHttpInterface()
					.uploadImg(parts)
					.enqueue(callback);
		} catch (Exception e) {
			LogUtils.Companion.e(e);
		}

	}

}
