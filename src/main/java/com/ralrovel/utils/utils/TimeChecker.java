/*
 * Counts down seconds on a java.util.Timer and reports through a Handler: TIME_OUT when the count
 * reaches zero, or TIME_BREAK if check() claimed the stop first. flag is shared with the timer
 * thread. check() and the timeout branch both synchronize on the instance, so only one of them can
 * set it. start() restarts from the original time with a new Timer.
 */
package com.ralrovel.utils.utils;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 计时器辅助方法
 * 计时器内部还使用了一个状态检查器用于检查当前是否超时或者
 * 是否可用等，在业务逻辑达到之后可以使用check或者直接使用
 * Handler进行长轮询
 * 计时器超时或者终止会自动通过Handler发出消息
 *
 */
public class TimeChecker {
	// 计时器终止事件
	public static final int TIME_BREAK = 900;
	// 计时器超时事件
	public static final int TIME_OUT = 901;
	// 计时器保持的时间
	private int hodingTime = 0;
	// 初始计时器时间
	private final int copyTime;
	// 计时器自带Handler
	private Handler handler = null;
	// 计时器状态   0为初始化   1为已经停止
	private volatile int flag = 0;

	/**
	 * 构造函数
	 * @param handler  计时器使用的Handler
	 * @param hodingTime   保持时间（秒）
	 */
	public TimeChecker(Handler handler, int hodingTime) {
		this.hodingTime = hodingTime;
		this.handler = handler;
		this.copyTime = hodingTime;
		this.flag = 0;
	}

	// 启动计时器
	public void start() {
		this.flag = 0;
		this.hodingTime = this.copyTime;
		/**
		 * 计时器
		 */
		Timer time = new Timer();
		// 计时器任务
		time.schedule(new TimerTask() {
			@Override
			public void run() {
				// With hodingTime 3, the ticks at 0, 1 and 2 s count down to zero, and the tick at
				// 3 s sends TIME_OUT.
				if (hodingTime != 0) {
					if (flag == 1) {
						time.cancel();
						/**
						 * 计时器已被主动停止（flag：1）
						 */
						Message msg= new Message();
						msg.what=TIME_BREAK;
						handler.sendMessage(msg);
					} else {
						hodingTime--;
					}
				} else synchronized (TimeChecker.this) {
					time.cancel();
					if (flag != 1) {
						flag = 1;
						Message msg= new Message();
						msg.what=TIME_OUT;
						handler.sendMessage(msg);
					}
				}
			}
		}, 0, 1000);// 1s检测重复

	}

	/**
	 * 状态检查器 （主要用于单次检测使用）
	 * @return
	 */
	public synchronized boolean check() {
		boolean flag = true;
		if (this.flag == 0) {
			this.flag = 1;
		} else {
			if (this.flag == 1) {
				flag = false;
			} else {
				flag = false;
			}
		}
		return flag;
	}
}
