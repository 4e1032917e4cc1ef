/*
 * Wraps the default Paper book as typed getters and setters, one key per setting, each getter
 * returning a fixed default until its setter has written a value. A getter and its setter must use
 * the same key string; a key renamed in only one of them reads the default forever, and renaming
 * both strands values already stored.
 */
package app.metronome;

import io.paperdb.Paper;

public class Settings {
    /**
     * No range check here or in setBpm; any int written comes back as is.
     */
    public static int getBpm() {
        return Paper.book().read("BPM", 120);
    }

    public static boolean isFlashEnabled() {
        return Paper.book().read("DENG", false);
    }

    public static int getPaiCount() {
        return Paper.book().read("PAI_COUNT", 4);
    }

    public static int getSound() {
        return Paper.book().read("SOUND", 10);
    }

    public static boolean isVibrationEnabled() {
        return Paper.book().read("ZHEN", false);
    }

    public static boolean isAgreed() {
        return Paper.book().read("AGREE", false);
    }

    /**
     * Reads true until setFirstRun has written a value.
     */
    public static boolean isFirstRun() {
        return Paper.book().read("FIRST", true);
    }

    public static void setAgreed(boolean agreed) {
        Paper.book().write("AGREE", agreed);
    }

    public static void setBpm(int bpm) {
        Paper.book().write("BPM", bpm);
    }

    public static void setFlashEnabled(boolean enabled) {
        Paper.book().write("DENG", enabled);
    }

    public static void setFirstRun(boolean firstRun) {
        Paper.book().write("FIRST", firstRun);
    }

    public static void setPaiCount(int paiCount) {
        Paper.book().write("PAI_COUNT", paiCount);
    }

    public static void setSound(int sound) {
        Paper.book().write("SOUND", sound);
    }

    public static void setVibrationEnabled(boolean enabled) {
        Paper.book().write("ZHEN", enabled);
    }
}
