/*
 * Gathers the player's shared vocabulary: three groups of constants (error and notify codes plus
 * two sets of action strings) and the callback interfaces that report playback, player, playlist,
 * result, start/stop and toggle events. PlayerListenerAdapter gives every PlayerListener method an
 * empty body, so a subclass overrides only the events it needs.
 */
package com.melnodex.video.player.data;

import model.MediaBean;

public class PlayerEvents {
    /**
     * The int codes overlap across prefixes: TYPE codes run 0 to 5, VALUE codes 1 to 9 and NOTIFY
     * codes 0 to 2. For example, 3 is both ERROR_TYPE_IO and ERROR_VALUE_CANNOT_DECODE, so a code
     * only means something once its group is known.
     */
    public static class ErrorCodes {
        public static final int ERROR_TYPE_ASL = 1;
        public static final int ERROR_TYPE_EXIT_UNKNOWN = 5;
        public static final int ERROR_TYPE_IO = 3;
        public static final int ERROR_TYPE_MUSIC = 0;
        public static final int ERROR_TYPE_NETWORK = 2;
        public static final int ERROR_TYPE_UNKNOWN = 4;
        public static final int ERROR_VALUE_ASL = 8;
        public static final int ERROR_VALUE_CANNOT_DECODE = 3;
        public static final int ERROR_VALUE_FILE_DELETED = 2;
        public static final int ERROR_VALUE_LOADER = 9;
        public static final int ERROR_VALUE_NO_LOAD = 6;
        public static final int ERROR_VALUE_NO_MUSIC = 5;
        public static final int ERROR_VALUE_NO_RESOURCE = 4;
        public static final int ERROR_VALUE_NO_SPACE = 7;
        public static final int ERROR_VALUE_UNKNOWN = 1;
        /**
         * EXIT_KILL is the only String constant in this group.
         */
        public static final String EXIT_KILL = "kill_process";
        public static final int NOTIFY_PREPARED = 1;
        public static final int NOTIFY_PREPARING = 0;
        public static final int NOTIFY_STATUS_CHANGED = 2;
    }

    /**
     * Every action string here and in ControlActions is distinct, so a receiver can tell events
     * apart by comparing the string alone.
     */
    public static class BroadcastActions {
        public static final String BUFFERRING = "melnodex.child.story.bufferring";
        public static final String ERROR = "melnodex.child.story.error";
        public static final String NOTIFY = "melnodex.child.story.notify";
        public static final String PROGRESS = "melnodex.child.story.progress";
    }

    public static class ControlActions {
        public static final String EXIT = "melnodex.child.story.exit";
        public static final String FORCE_NEXT = "melnodex.child.story.forcenext";
        public static final String NEXT = "melnodex.child.story.next";
        public static final String PAUSE = "melnodex.child.story.pause";
        public static final String PLAY = "melnodex.child.story.play";
        public static final String PREV = "melnodex.child.story.prev";
        public static final String SEEK = "melnodex.child.story.seek";
        public static final String STOP = "melnodex.child.story.stop";
    }

    public interface PlaybackListener {
        void onPlaybackStart();

        void onPlaybackStop();
    }

    /**
     * Every callback except onPrepared and onProgress carries a playerChanged or isPlayerAlive
     * flag beside its value.
     */
    public interface PlayerListener {
        void onBufferUpdate(boolean playerChanged, long percent);

        void onCompletion(boolean playerChanged);

        void onDurationChanged(boolean playerChanged, long duration);

        /**
         * Here eventType is a long, whereas onStatusChanged receives eventType as an int.
         */
        void onItemChanged(MediaBean item, long uri, long duration, long buffered, long eventType, boolean instantly, boolean playerChanged);

        void onItemError(boolean isPlayerAlive, MediaBean item);

        void onItemStarted(boolean isPlayerAlive, MediaBean item);

        void onPlayingChanged(boolean playerChanged);

        void onPrepared();

        void onProgress(boolean instantly, long progress);

        void onSeekComplete(boolean playerChanged, long seek);

        void onStatusChanged(boolean isPlayerAlive, int eventType, int repeatState, int extra);
    }

    /**
     * Declared without static, so this is an inner class: creating one needs an enclosing
     * PlayerEvents instance, as in outer.new PlayerListenerAdapter(), or a subclass built inside
     * one.
     */
    public class PlayerListenerAdapter implements PlayerListener {

        /**
         * Each override is empty, so any event a subclass does not handle is dropped.
         */
        @Override
        public void onBufferUpdate(boolean playerChanged, long percent) {
        }

        @Override
        public void onCompletion(boolean playerChanged) {
        }

        @Override
        public void onDurationChanged(boolean playerChanged, long duration) {
        }

        @Override
        public void onItemChanged(MediaBean item, long uri, long duration, long buffered, long eventType, boolean instantly, boolean playerChanged) {
        }

        @Override
        public void onItemError(boolean isPlayerAlive, MediaBean item) {
        }

        @Override
        public void onItemStarted(boolean isPlayerAlive, MediaBean item) {
        }

        @Override
        public void onPlayingChanged(boolean playerChanged) {
        }

        @Override
        public void onPrepared() {
        }

        @Override
        public void onProgress(boolean instantly, long progress) {
        }

        @Override
        public void onSeekComplete(boolean playerChanged, long seek) {
        }

        @Override
        public void onStatusChanged(boolean isPlayerAlive, int eventType, int repeatState, int extra) {
        }
    }

    /**
     * A move reports both positions and the item, while an add or a remove reports only the item.
     */
    public interface PlaylistListener {
        void onItemAdded(MediaBean item);

        void onItemMoved(int oldIndex, int newIndex, MediaBean item);

        void onItemRemoved(MediaBean item);
    }

    /**
     * Reports a boolean outcome together with the item it concerns.
     */
    public interface ResultListener {
        void onResult(boolean success, MediaBean item);
    }

    public interface StartStopListener {
        void onStart();

        void onStop();
    }

    /**
     * Reports a single on/off state change.
     */
    public interface ToggleListener {
        void onToggle(boolean on);
    }
}
