/*
 * Runnable that, once started on its own thread, sends a what=1 message to the handler after each
 * sleep of the given interval until the thread is interrupted.
 */
package com.rallerel.imgo.cmyys.util;

import android.os.Handler;
import android.os.Message;

/**
 * 定时发消息：每隔 time 毫秒向 handler 发送一次 what 为 1 的消息，线程被中断时结束。
 */
public class ThreadShow implements Runnable {

    private final Handler handler;
    private final int time;

    public ThreadShow(Handler handler, int time) {
        this.handler = handler;
        this.time = time;
    }

    @Override
    public void run() {
        // The first message goes out only after one full interval; this flag check catches
        // interrupts that arrive while the thread is not sleeping.
        while (!Thread.currentThread().isInterrupted()) {
            try {
                Thread.sleep(time);
            } catch (InterruptedException e) {
                // sleep clears the interrupt flag when it throws, so returning here is what ends
                // the loop.
                return;
            }
            Message msg = Message.obtain(handler, 1);
            handler.sendMessage(msg);
        }
    }
}
