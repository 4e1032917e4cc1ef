package app.metronome;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class TempoNamesTest {

    // Each range's upper bound, as the tempo-terms list shows them, and the first bpm past the last.
    private static final int[] BOUNDS = {19, 40, 45, 50, 55, 65, 69, 72, 77, 83, 85, 97, 109, 132, 140, 150, 167, 177, 178};

    @Test
    public void eachRangeHasItsOwnItalianAndChineseNameUpToItsBound() {
        Set<String> italian = new HashSet<>();
        Set<String> chinese = new HashSet<>();
        for (int i = 0; i < BOUNDS.length; i++) {
            italian.add(TempoNames.getItalianTempoName(BOUNDS[i]));
            chinese.add(TempoNames.getChineseTempoName(BOUNDS[i]));
            if (i > 0) {
                // The bpm just past the previous bound already has this range's names.
                assertEquals(TempoNames.getItalianTempoName(BOUNDS[i]), TempoNames.getItalianTempoName(BOUNDS[i - 1] + 1));
                assertEquals(TempoNames.getChineseTempoName(BOUNDS[i]), TempoNames.getChineseTempoName(BOUNDS[i - 1] + 1));
            }
        }
        assertEquals(BOUNDS.length, italian.size());
        assertEquals(BOUNDS.length, chinese.size());
        assertEquals("Allegretto 小快板（98-109）", TempoNames.getItalianTempoName(109) + " " + TempoNames.getChineseTempoName(109));
        assertEquals("Larghissimo", TempoNames.getItalianTempoName(-5));
        assertEquals("最急板（178-200）", TempoNames.getChineseTempoName(220));
    }
}
