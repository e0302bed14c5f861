package unnamed;

import android.content.Context;
import android.media.AudioManager;

/**
 * Ringer mode and volumes through the system AudioManager. The volume buttons work on the media
 * stream and show the system's volume panel.
 */
public class SoundController {
    private AudioManager audioManager;

    public SoundController(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 0 silent, 1 vibrate, 2 normal: the AudioManager ringer modes.
     */
    public int getSoundMode() {
        return audioManager.getRingerMode();
    }

    /**
     * Steps to the next ringer mode: silent, vibrate, normal, then silent again.
     */
    public void switchMode() {
        // The modes are 0 silent, 1 vibrate and 2 normal, so adding 1 mod 3 cycles them: normal
        // (2) becomes 0, silent.
        audioManager.setRingerMode((audioManager.getRingerMode() + 1) % 3);
    }

    public void increaseVolume() {
        // FLAG_SHOW_UI brings up the system volume panel on every step.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }

    public void decreaseVolume() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

    public void maximizeVolume() {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_SHOW_UI);
    }

    public void minimizeVolume() {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * Sets one stream, e.g. AudioManager.STREAM_RING, to value; the caller's seek bar shows it.
     */
    public void setVolume(int stream, int value) {
        // Flags 0 means no system panel, since the caller's seek bar already shows the level.
        audioManager.setStreamVolume(stream, value, 0);
    }
}
