package com.calrevia.itf;

/**
 * <br/> 接口IAdvertisement：广告接口
 */
public interface IAdvertisement {
//---------------------------------------------------------------------enum_declare
	//定义广告尺寸常量
	public enum ADV_SIZE {
		//定义广告版本320*48
		_SIZE_320x48,
		//定义广告版本320*250
		_SIZE_320x250,
		//定义广告版本728*90
		_SIZE_728X90,
        //定义广告版本468*60
        _SIZE_468X60,
        //定义广告版本120*600
        _SIZE_120X600,
        //定义广告版本320*50
		_SIZE_320x50,
	}
	//定义日志输出等级
	public enum LOG_LEVEL {
		/**
		 * SetLogLevel takes these levels, running from L_NONE to L_VERBOSE. Add new levels at the
		 * end, so that any ordinal comparison keeps its order.
		 */
		L_NONE,
		L_DEBUG,
		L_VERBOSE,
	}
	
//---------------------------------------------------------------------interface_define
	//初始化广告
	public void Init(String params);
	//创建广告Banner
	public void CreateBanner(int x, int y, int width, int height, ADV_SIZE size, String bannerId);
	//移除广告Banner
	public void RemoveBanner();
	//辅助函数，定位的经度纬度以及地址
	public void SetLocationCustom(String longitude, String latitude, String address);
	//辅助函数，定位的经度纬度
	public void SetLocationWithLatitudeAndLogitude();
	//创建广告Banner
	public void CreateBanner(int x, int y, int width, int height, String size, String bannerId);
	//辅助函数，获取设备唯一标识
	public String GetIMEI();
	//辅助函数，获取设备唯一标识 IDFA
	public String GetIDFA();
	//定制广告刷新，以固定的时间间隔刷新广告
	//Arg1: 刷新时间间隔
	public void BannerRefresh(int seconds);
	//设置java层日志输出等级
	public void SetLogLevel(LOG_LEVEL Level);
	//设置java层日志输出等级
	public void SetLogLevelByString(String Level);
}
