package com.yx19196.handler;

import android.os.Handler;

/**
 * 礼包明细 处理Handler
 *
 */
public class BagGiftInfoHandler extends Handler {
}
