package com.calrevia.itf;

/**
 * <br/> 接口IGameRecord：游戏录像接口
 */
public interface IGameRecord {
	//初始化录像服务
	public void Init(String appKey, String params);
	//开始录像
	public void StartRecording();
	//停止录像
	public void StopRecording();
	//暂停录像
	public void PauseRecording();
	//恢复录像
	public void ResumeRecording();
	//显示或者隐藏录像控制条
	public void ShowControlBar(boolean flag);
	//显示视频商店
	public void ShowVideoStore();
	//显示玩家俱乐部
	public void ShowPlayerClub();
	//显示福利中心
	public void ShowWelfareCenter();
}
