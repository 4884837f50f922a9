/*
 * Keeps one CodeTimer per id for the whole process, so every screen that asks creator() for the
 * same id shares one countdown and its watchers. Each tick tells TimeChange's watchers the seconds
 * left, then reposts itself through a main-thread Handler one second later until it reaches zero.
 */
package com.synofen.overseasdk.common.code;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shared countdowns by id (0 = the email code resend wait). start() counts 60 seconds down, once a
 * second on the main thread, and tells every watcher the seconds left, down to "0".
 */
public class TimeFactory {

    /**
     * Entries are never removed. Access goes only through the synchronized creator().
     */
    private static final Map<Integer, CodeTimer> TIMERS = new HashMap<>();

    public static synchronized CodeTimer creator(int id) {
        CodeTimer timer = TIMERS.get(id);
        if (timer == null) {
            timer = new CodeTimer();
            TIMERS.put(id, timer);
        }
        return timer;
    }

    public static class CodeTimer {
        private static final int TOTAL_SECONDS = 60;
        private final TimeChange timeChange = new TimeChange();
        /**
         * Tied to the main looper, so every posted tick runs on the main thread. The first tick of
         * start() runs on the thread that calls it.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private int seconds;

        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                // The value is sent before the decrement, so watchers see 60, 59, ... 1, 0: 61
                // calls over about 60 seconds, with nothing posted after 0.
                timeChange.update(String.valueOf(seconds));
                if (seconds > 0) {
                    seconds--;
                    handler.postDelayed(this, 1000);
                }
            }
        };

        public TimeChange getTimeChange() {
            return timeChange;
        }

        /**
         * Restarts the countdown from 60 seconds.
         */
        public void start() {
            // Removing the pending tick first stops a restart from running two chains of ticks at
            // once.
            handler.removeCallbacks(tick);
            seconds = TOTAL_SECONDS;
            tick.run();
        }
    }

    public static class TimeChange {
        /**
         * CopyOnWriteArrayList lets a watcher add or remove itself inside updateSeconds without
         * breaking the loop in update().
         */
        private final List<SecondsWatcher> watchers = new CopyOnWriteArrayList<>();

        public void addWatcher(SecondsWatcher watcher) {
            watchers.add(watcher);
        }

        public void removeWatcher(SecondsWatcher watcher) {
            watchers.remove(watcher);
        }

        private void update(String seconds) {
            for (SecondsWatcher watcher : watchers) {
                watcher.updateSeconds(seconds);
            }
        }
    }
}
