/*
 * Declares the app's HTTP endpoints as a Retrofit service, with each abstract method mapping one
 * relative path to a GET or POST request. Retrofit builds the implementation when the interface is
 * passed to Retrofit.create, and the base URL and body converter come from that Retrofit instance.
 * Every method returns a Call wrapping ResponseData, often typed with the payload model, so
 * callers run it with execute or enqueue and read the result from that wrapper. Arguments marked
 * @Body become the request body and @Query arguments are added to the URL, while uploadImg sends a
 * list of multipart file parts.
 */
package com.melritor.meitui.retrofit;

import com.melritor.meitui.model.CommentReplyList;
import com.melritor.meitui.model.DataAgreement;
import com.melritor.meitui.model.DataBanner;
import com.melritor.meitui.model.DataBroad;
import com.melritor.meitui.model.DataCurrentTask;
import com.melritor.meitui.model.DataDetailUserInfo;
import com.melritor.meitui.model.DataDynamic;
import com.melritor.meitui.model.DataExchangeYuanLi;
import com.melritor.meitui.model.DataGetAreaList;
import com.melritor.meitui.model.DataLogin;
import com.melritor.meitui.model.DataOLSWallet;
import com.melritor.meitui.model.DataOlsBillList;
import com.melritor.meitui.model.DataOwnerTask;
import com.melritor.meitui.model.DataShared;
import com.melritor.meitui.model.DataTask;
import com.melritor.meitui.model.DataTaskHomeTotal;
import com.melritor.meitui.model.DataTaskTotal;
import com.melritor.meitui.model.DataTotalMoney;
import com.melritor.meitui.model.DataType;
import com.melritor.meitui.model.DataUserBillList;
import com.melritor.meitui.model.DataUserFind;
import com.melritor.meitui.model.DataVersionUpdate;
import com.melritor.meitui.model.DataVideoPlay;
import com.melritor.meitui.model.DataVideoUpload;
import com.melritor.meitui.model.MyTeamList;
import com.melritor.meitui.model.NetcelebTask;
import com.melritor.meitui.model.Paging;
import com.melritor.meitui.model.RequestAgreement;
import com.melritor.meitui.model.RequestAttention;
import com.melritor.meitui.model.RequestAuditTask;
import com.melritor.meitui.model.RequestComment;
import com.melritor.meitui.model.RequestCommitAudit;
import com.melritor.meitui.model.RequestConmmentReply;
import com.melritor.meitui.model.RequestDarenJudge;
import com.melritor.meitui.model.RequestDelete;
import com.melritor.meitui.model.RequestForgetPayPswInfo;
import com.melritor.meitui.model.RequestGetCode;
import com.melritor.meitui.model.RequestGetPayData;
import com.melritor.meitui.model.RequestInvitationCode;
import com.melritor.meitui.model.RequestLike;
import com.melritor.meitui.model.RequestLogin;
import com.melritor.meitui.model.RequestMyTeam;
import com.melritor.meitui.model.RequestOlsToken;
import com.melritor.meitui.model.RequestOlsWithDraw;
import com.melritor.meitui.model.RequestPager;
import com.melritor.meitui.model.RequestRechargeWithdraw;
import com.melritor.meitui.model.RequestReleaseDynamic;
import com.melritor.meitui.model.RequestReleaseTask;
import com.melritor.meitui.model.RequestReport;
import com.melritor.meitui.model.RequestRewardPeople;
import com.melritor.meitui.model.RequestSetPassword;
import com.melritor.meitui.model.RequestSetPayPswInfo;
import com.melritor.meitui.model.RequestShared;
import com.melritor.meitui.model.RequestTaskDetail;
import com.melritor.meitui.model.RequestUpdateInfo;
import com.melritor.meitui.model.RequestUpdateVersions;
import com.melritor.meitui.model.RequestUserBalance;
import com.melritor.meitui.model.RequestUserDetail;
import com.melritor.meitui.model.RequestVideoPlay;
import com.melritor.meitui.model.RequestVideoUpload;
import com.melritor.meitui.model.RequestYuanli;
import com.melritor.meitui.model.RequestYuanliDetail;
import com.melritor.meitui.model.ResponseData;
import com.melritor.meitui.model.RewardPeopleList;
import com.melritor.meitui.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface HttpInterface {

    //发送验证码
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/user/mobile/uuser/send")
    Call<ResponseData> getCode(@Body RequestGetCode requestGetCode);

    //判断验证码的手机号用户是否注册
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/user/mobile/uuser/isRegister")
    Call<ResponseData<DataLogin>> isRegister(@Body RequestLogin requestLogin);

    //注册或者密码登录
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/user/mobile/uuser/login")
    Call<ResponseData<DataLogin>> phoneLogin(@Body RequestLogin requestLogin);

    //第三方快速注册
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/user/mobile/uuser/thirdPlayLogin")
    Call<ResponseData<DataLogin>> thirdRegister(@Body RequestLogin requestLogin);

    //更新个人信息
    @POST("jbt/mobile/uuser/update")
    Call<ResponseData<List<String>>> updateInfo(@Body RequestLogin requestLogin);


    //上传文件
    @POST("jbt/file/multiUpload")
    @Multipart
    Call<ResponseData<String>> uploadImg(
            @Part List<MultipartBody.Part> file
    );

    //上传更新数据
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/user/mobile/uuser/update")
    Call<ResponseData> updateInfo(@Body RequestUpdateInfo requestUpdateInfo);

    //开通魔豆引力咖账号
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/user/mobile/olstoken/sendolstoken")
    Call<ResponseData> sendOlsToken(@Body RequestOlsToken requestOlsToken);

    //个人信息查询
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/user/mobile/uuser/get-user-data")
    Call<ResponseData<UserInfo>> getUserInfo();

    //个人中心邀请码查询用户接口
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/user/mobile/uuser/user-qrcode")
    Call<ResponseData> getUserQrcode();

    //用户详情信息查询
    @Headers("Content-Type:application/json; charset=UTF-8")
    @GET("jbt/user/pc/uuser/find")
    Call<ResponseData<RequestUserBalance>> userdDetailBalance(@Query("userId") int userId);

    //填写邀请码
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/user/mobile/uuser/make-out-invitation-code")
    Call<ResponseData> setInviteCode(@Body RequestInvitationCode requestInvitationCode);


    //查询用户总魔豆
    @Headers("Content-Type:application/json; charset=UTF-8")
    @GET("jbt//mission/mobile/billlog/findBy-user-id")
    Call<ResponseData<DataTotalMoney>> getUerTotalMoney();

    //查询用户账单列表
    @Headers("Content-Type:application/json; charset=UTF-8")
    @GET("jbt/mission/mobile/billlog/list")
    Call<ResponseData<DataUserBillList>> userBillList(@Query("source") String source, @Query("page") String page, @Query("size") String size, @Query("type") String type);

    //用户是否设置过权限接口
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/user/mobile/uuser/is-security-password")
    Call<ResponseData<DataType>> checkSetPassword();

    //设置权限密码
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/user/mobile/uuser/set-security-password")
    Call<ResponseData> setPassword(@Body RequestSetPassword requestSetPassword);

    //校验权限密码接口
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/user/mobile/uuser/check-security-password")
    Call<ResponseData> checkPassword(@Body RequestSetPassword requestSetPassword);

    //修改权限密码
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/user/mobile/uuser/update-security-password")
    Call<ResponseData> changePayPsw(@Body RequestSetPayPswInfo requestSetPayPswInfo);

    //忘记权限密码
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/user/mobile/uuser/forget-security-password")
    Call<ResponseData> forgetPayPsw(@Body RequestForgetPayPswInfo requestForgetPayPswInfo);

    //查询获取地址区域信息
    @Headers("Content-Type:application/json; charset=UTF-8")
    @GET("jbt/sys/pc/sregion/all")
    Call<ResponseData<ArrayList<DataGetAreaList>>> getAreaList(@Query("type") String type);

    //设置权限密码
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/user/mobile/uuser/set-security-password")
    Call<ResponseData> setPayPsw(@Body RequestSetPayPswInfo requestSetPayPswInfo);

    //我的团队人员查询
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/user/mobile/uuser/myTeam")
    Call<ResponseData<MyTeamList>> myTeamList(@Body RequestMyTeam requestMyTeam);

    //我发布的任务
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/mission/mobile/bbmission/mypponsor-misson")
    Call<ResponseData<Paging<DataOwnerTask>>> queryOwnerTask(@Body RequestPager requestPager);

    //点击报名接口
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/mission/mobile/bbmission/get-the-task")
    Call<ResponseData> joinTask(@Body RequestTaskDetail requestTaskDetail);

    //我参与的任务
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/mission/mobile/bbmission/myparticipate-misson")
    Call<ResponseData<Paging<DataTask>>> queryJoinTask(@Body RequestPager requestPager);

    //待审核任务列表
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/mission/mobile/bbmission/batch-review-list")
    Call<ResponseData<Paging<DataTask>>> queryAuditTask(@Body RequestPager requestPager);

    //提交审核
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/mission/mobile/bbmission/submit-audit")
    Call<ResponseData> commitAudit(@Body RequestCommitAudit requestCommitAudit);

    //我的进行中任务
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/mission/mobile/bbmission/mycurrent-task")
    Call<ResponseData<DataCurrentTask>> queryCurrentTask();

    //查询主界面任务统计
    @Headers("Content-Type:application/json; charset=UTF-8")
    @GET("jbt/mission/mobile/bbmission/mission-frist-page")
    Call<ResponseData<DataTaskTotal>> queryTaskTotal();

    //查询任务列表接口
    @Headers("Content-Type:application/json; charset=UTF-8")
    @GET("jbt/mission/mobile/bbmission/list")
    Call<ResponseData<Paging<DataOwnerTask>>> queryRewardTask(@Query("page") String page, @Query("size") String size);

    //查询任务详情接口
    @Headers("Content-Type:application/json; charset=UTF-8")
    @GET("jbt/mission/mobile/bbmission/find")
    Call<ResponseData<DataOwnerTask>> queryTaskDetail(@Query("missionId") String missionId);


    //查询我的资产列表
    @Headers("Content-Type:application/json; charset=UTF-8")
    @GET("jbt/user/mobile/olstoken/billlog-list")
    Call<ResponseData<DataOlsBillList>> olsBillList(@Query("source") String source, @Query("page") String page, @Query("size") String size);

    //提现或者充值接口
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/user/mobile/bbrecharge/add")
    Call<ResponseData> rechangeWithdraw(@Body RequestRechargeWithdraw requestRechargeWithdraw);

    //获取用户原力

    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/platform/mobile/getUserYL")
    Call<ResponseData<String>> getUserYL();

    //获取轮播图

    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/sys/banner/mobile/getBannerList")
    Call<ResponseData<Paging<DataBanner>>> getBannerList(@Body RequestPager requestPager);

    //发布任务接口
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/mission/mobile/bbmission/release-task")
    Call<ResponseData> releaseTask(@Body RequestReleaseTask requestReleaseTask);

    //获取每日任务
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/platform/mobile/getUserEverydayTask")
    Call<ResponseData<List<NetcelebTask>>> getUserEverydayTask();

    //任务广播轮播图
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/mission/mobile/bbmission/getNewest")
    Call<ResponseData<List<DataBroad>>> getNewest(@Body RequestPager requestPager);


    //查询用户任务数量
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/mission/mobile/bbmission/userMissionNumber")
    Call<ResponseData<DataTaskHomeTotal>> taskHomeTotalTask();

    //查询我的魔力
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/platform/mobile/getUserYL")
    Call<ResponseData> getUserYuanli(@Body RequestShared requestShared);

    //确认魔力转换
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/platform/mobile/conversionOLS")
    Call<ResponseData> yuanliChange(@Body RequestYuanli requestYuanli);

    //校验签署协议
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/user/mobile/uuser/user-agreement")
    Call<ResponseData<DataAgreement>> userAgreement(@Body RequestAgreement requestAgreement);

    //结束任务
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/mission/mobile/bbmission/endmission")
    Call<ResponseData> endTask(@Body RequestTaskDetail requestTaskDetail);

    //版本更新接口
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/mobile/appVersion/list")
    Call<ResponseData<DataVersionUpdate>> updateVersions(@Body RequestUpdateVersions requestUpdateVersions);

    //引力咖相关接口

    //获取引力卡提现手续费
    @Headers("Content-Type:application/json; charset=UTF-8")
    @GET("jbt/user/mobile/olstoken/getolswithdrawinfo")
    Call<ResponseData<DataOLSWallet>> queryOlsWithdrawInfo();

    //获取钱包
    @Headers("Content-Type:application/json; charset=UTF-8")
    @GET("jbt/user/mobile/olstoken/getwalletaddr")
    Call<ResponseData<DataOLSWallet>> queryOlsWallet();

    //提交引力卡提现请求
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/user/mobile/olstoken/olsRecharge")
    Call<ResponseData> olsWithDraw(@Body RequestOlsWithDraw requestOlsWithDraw);

    //发布动态接口
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/user/mobile/userDynamic/add")
    Call<ResponseData> addUserDynamic(@Body RequestReleaseDynamic requestReleaseDynamic);

    //赏人详情列表接口

    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/user/mobile/enjoyPlaying/list")
    Call<ResponseData<RewardPeopleList>> alreadyRewardPeople(@Body RequestRewardPeople requestRewardPeople);

    //发布赏人详情接口
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/user/mobile/enjoyPlaying/save")
    Call<ResponseData> getPayData(@Body RequestGetPayData requestGetPayData);

    //分享详情接口
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/sys/config/mobile/getShareData")
    Call<ResponseData<DataShared>> sharedData(@Body RequestShared requestShared);

  //点赞接口
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/user/mobile/userDynamic/userLike")
    Call<ResponseData> clikeLikes(@Body RequestLike requestLike);

    //用户详情动态查询接口

    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/user/mobile/userDynamic/list")
    Call<ResponseData<Paging<DataDynamic>>> listUserDynamic(@Body RequestPager requestPager);

    //查询动态详情接口
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/user/mobile/userDynamic/find")
    Call<ResponseData<DataDetailUserInfo>> dynamicCommentReply(@Body RequestUserDetail requestUserDetail);

    //查询魔力详情接口
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/platform/mobile/getUserEverydayTaskLog")
    Call<ResponseData<DataExchangeYuanLi>> exchangeYuanLi(@Body RequestYuanliDetail requestYuanliDetail);

    //查找他人信息接口
    @Headers("Content-Type:application/json; charset=UTF-8")
    @GET("jbt/user/pc/uuser/find")
    Call<ResponseData<DataUserFind>> findUser(@Query("userId") String userId);

    //评论列表接口
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/user/mobile/dynamicComment/list")
    Call<ResponseData<CommentReplyList>> commentReply(@Body RequestConmmentReply requestConmmentReply);

    //发表评论和回复评论
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/user/mobile/dynamicComment/comment")
    Call<ResponseData> sendComment(@Body RequestComment requestComment);

    //关注接口
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/user/mobile/attention/add")
    Call<ResponseData> clikeAttention(@Body RequestAttention requestAttention);

    //删除自己动态详情
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/user/mobile/userDynamic/del")
    Call<ResponseData> deleteSelfDynamic(@Body RequestDelete requestDelete);

    //举报接口
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/user/mobile/report/addReport")
    Call<ResponseData> clickReport(@Body RequestReport requestReport);

    //批量审核任务
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/mission/mobile/bbmission/batch-review")
    Call<ResponseData> auditTask(@Body RequestAuditTask requestAuditTask);


    //产品视频上传成功接口
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/file/videoUpload")
    Call<ResponseData<DataVideoUpload>> videoUpload(@Body RequestVideoUpload videoUpload);

    //视频播放接口
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/file/videoPlaying")
    Call<ResponseData<DataVideoPlay>> videoPlaying(@Body RequestVideoPlay videoPlay);


    //达人认证接口
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/user/mobile/uuserexpert/add")
    Call<ResponseData> darenJudge(@Body RequestDarenJudge darenJudge);

    //分享完成任务接口
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/platform/mobile/toWorkTask")
    Call<ResponseData> shareDone();

    //转化到引力咖接口
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("jbt/platform/mobile/yuanliExchangeOLS")
    Call<ResponseData> confirmYuanliChange(@Body RequestYuanli requestYuanli);


}
