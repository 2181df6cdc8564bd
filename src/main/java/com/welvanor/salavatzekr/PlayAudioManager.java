package com.welvanor.salavatzekr;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Keeps the current player in one static field that the whole process shares. A new call puts its
 * player there while an earlier one may still be playing; that one releases itself when it ends.
 */
public class PlayAudioManager {

    public static final String TAG = "PlayAudioManager";
    private static MediaPlayer mediaPlayer;

    public static void playAudio(Context context, String fn) throws Exception {
        try {
            mediaPlayer = new MediaPlayer();
            // Reads assets under songs/ with .mp3 added; fn "a1" opens songs/a1.mp3.
            AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd("songs/" + fn + ".mp3");
            // Offset and length are required because the descriptor spans the whole package file,
            // not just this asset.
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            assetFileDescriptor.close();
            // prepare() blocks the calling thread until the file can play.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            // a player that could not start is released, and the caller is told
            killMediaPlayer();
            throw e;
        }
        // Each player is released once its playback finishes or fails. The field is cleared only
        // while it still holds that player, since a later call may have put another one there.
        mediaPlayer.setOnCompletionListener(mP -> {
            if (mP == mediaPlayer) killMediaPlayer(); else mP.release();
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            if (mp == mediaPlayer) killMediaPlayer(); else mp.release();
            // Returning true marks the error handled, so the completion listener does not also
            // fire.
            return true;
        });
    }

    public static void killMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.release();
                // Clearing the field makes isMediaPlaying return false and makes later calls do
                // nothing.
                mediaPlayer = null;
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
            }
        }
    }

    public static boolean isMediaPlaying() {
        return (mediaPlayer != null) && mediaPlayer.isPlaying();
    }
}
