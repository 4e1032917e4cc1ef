/*
 * Maps a bpm value to a tempo term in Chinese or Italian using one chain of upper bounds checked
 * in rising order, so each branch's lower bound is implied by the earlier tests failing. The two
 * methods use the same thresholds and return matching terms, so a bound changed in one must change
 * in the other. Example: 120 fails every bound up to 109 and falls under 132, giving 快板（110-132）
 * and Allegro.
 */
package app.metronome;

/**
 * 速度术语名称（中文与意大利文）
 */
public class TempoNames {

    public static String getChineseTempoName(int bpm) {
        // The ranges in the labels are text only: values under 10, zero or negative land in this
        // first branch, and anything over 200 lands in the last.
        if (bpm <= 19) {
            return "极缓板（10-19）";
        } else if (bpm <= 40) {
            return "庄严的（20-40）";
        } else if (bpm <= 45) {
            return "缓慢的（41-45）";
        } else if (bpm <= 50) {
            return "广板（46-50）";
        } else if (bpm <= 55) {
            return "稍缓慢的（51-55）";
        } else if (bpm <= 65) {
            return "柔板（56-65）";
        } else if (bpm <= 69) {
            return "小柔板（66-69）";
        } else if (bpm <= 72) {
            return "中慢的行板（70-72）";
        } else if (bpm <= 77) {
            return "行板（73-77）";
        } else if (bpm <= 83) {
            return "稍快的行板（78-83）";
        } else if (bpm <= 85) {
            return "行进中（84-85）";
        } else if (bpm <= 97) {
            return "中板（86-97）";
        } else if (bpm <= 109) {
            return "小快板（98-109）";
        } else if (bpm <= 132) {
            return "快板（110-132）";
        } else if (bpm <= 140) {
            return "活泼的（133-140）";
        } else if (bpm <= 150) {
            return "极其活泼的（141-150）";
        } else if (bpm <= 167) {
            return "极快的（151-167）";
        } else if (bpm <= 177) {
            return "急板（168-177）";
        } else {
            return "最急板（178-200）";
        }

    }

    /**
     * Gives the Italian term for the same branch as the Chinese method; 84 and 85, for example,
     * give Marcia moderato here and 行进中 there.
     */
    public static String getItalianTempoName(int bpm) {
        if (bpm <= 19) {
            return "Larghissimo";
        } else if (bpm <= 40) {
            return "Grave";
        } else if (bpm <= 45) {
            return "Lento";
        } else if (bpm <= 50) {
            return "Largo";
        } else if (bpm <= 55) {
            return "Larghetto";
        } else if (bpm <= 65) {
            return "Adagio";
        } else if (bpm <= 69) {
            return "Adagietto";
        } else if (bpm <= 72) {
            return "Andante moderato";
        } else if (bpm <= 77) {
            return "Andante";
        } else if (bpm <= 83) {
            return "Andantino";
        } else if (bpm <= 85) {
            return "Marcia moderato";
        } else if (bpm <= 97) {
            return "Moderato";
        } else if (bpm <= 109) {
            return "Allegretto";
        } else if (bpm <= 132) {
            return "Allegro";
        } else if (bpm <= 140) {
            return "Vivace";
        } else if (bpm <= 150) {
            return "Vivacissimo";
        } else if (bpm <= 167) {
            return "Allegrissimo";
        } else if (bpm <= 177) {
            return "Presto";
        } else {
            return "Prestissimo";
        }
    }
}
