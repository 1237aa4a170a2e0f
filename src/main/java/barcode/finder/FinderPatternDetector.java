/*
 * Locates a start guard pattern and a stop guard pattern in a binarized image by scanning rows for
 * runs of set and unset pixels whose widths fit fixed ratios. findPatterns walks the matrix.
 * scanFinderPattern finds the start side and then continues from its top-right end to find the
 * stop side. scanPatternSide extends each side up and down to get its four corners. Each match is
 * an eight-point array, and detect retries on a copy rotated by 180 degrees when nothing is found.
 */
package barcode.finder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public abstract class FinderPatternDetector {

    /**
     * Relative widths of the alternating runs, beginning with a set run. The start widths sum to
     * 17 units and the stop widths to 18.
     */
    private static final int[] startPatternWidths = new int[]{8, 1, 1, 1, 1, 1, 1, 3};
    private static final int[] stopPatternWidths = new int[]{7, 1, 1, 3, 1, 1, 1, 2, 1};

    /**
     * Where scanPatternSide's corners land in the eight-point result. For the start side, top-left
     * goes to 0, top-right to 4, bottom-left to 1 and bottom-right to 5. The stop side fills 6, 2,
     * 7 and 3 the same way, so indices 0 to 3 are the outer corners and 4 to 7 the inner edges.
     */
    private static final int[] leftIndices = new int[]{0, 4, 1, 5};
    private static final int[] rightIndices = new int[]{6, 2, 7, 3};

    private static void placeAt(ResultPoint[] target, ResultPoint[] points, int[] indices) {
        for (int i = 0; i < indices.length; i++) {
            target[indices[i]] = points[i];
        }
    }

    /**
     * Returns the sum of absolute deviations from the ideal widths divided by the total run width.
     * It returns infinity if the runs are too short or any run strays more than 0.8 unit. Example
     * with the start ratios: runs {15,2,3,2,2,2,2,6} total 34, so the unit is 2 and the targets
     * are {16,2,2,2,2,2,2,6}. The deviations sum to 2, giving a score of 2/34 ≈ 0.059.
     */
    private static float scoreRatio(int[] runs, int[] ratios) {
        int length = runs.length;
        int total = 0;
        int ratioTotal = 0;
        for (int i = 0; i < length; i++) {
            total += runs[i];
            ratioTotal += ratios[i];
        }
        // If we cannot even fit the pattern in, it definitely does not match
        if (total < ratioTotal) {
            return Float.POSITIVE_INFINITY;
        }
        // Scale the ratios to the observed run size
        float unitBarWidth = (float) total / ratioTotal;
        // Make sure runs are not too far off from the expected run size
        float unitBarRange = unitBarWidth * 0.8F;
        float totalScore = 0;
        for (int i = 0; i < length; i++) {
            int run = runs[i];
            float runTarget = unitBarWidth * ratios[i];
            float variance = run > runTarget ? run - runTarget : runTarget - run;
            if (variance > unitBarRange) {
                return Float.POSITIVE_INFINITY;
            }
            totalScore += variance;
        }
        return totalScore / total;
    }

    /**
     * Scans one row to the right, keeping a sliding window with as many runs as the ratio has
     * entries. It returns the start and end columns of the first window scoring under 0.42, or
     * null. scoreRuns is the caller's buffer and is reset here.
     */
    private static int[] scanRun(BitMatrix contents, int column, int row, int width, int[] ratios, int[] scoreRuns) {
        Arrays.fill(scoreRuns, 0, scoreRuns.length, 0);
        // Step left over up to three set pixels so the run starts at its edge
        int drift = 0;
        while (contents.get(column, row) && column > 0) {
            int nextDrift = drift + 1;
            if (drift >= 3) {
                break;
            }
            column--;
            drift = nextDrift;
        }
        int length = ratios.length;
        int patternStart = column;
        int scoreRunIdx = 0;
        boolean isWhite = false;
        int x = column;
        for (; x < width; x++) {
            // A pixel of the current colour extends the open run, and isWhite false means set
            // pixels are being counted. If the first pixel is unset, run 0 stays empty and
            // counting begins in run 1.
            if (contents.get(x, row) != isWhite) {
                scoreRuns[scoreRunIdx]++;
            } else {
                if (scoreRunIdx == length - 1) {
                    if (scoreRatio(scoreRuns, ratios) < 0.42F) {
                        // The end is the column where the following run begins, one past the
                        // pattern.
                        return new int[]{patternStart, x};
                    }
                    // Drops the oldest set/unset pair so that run 0 is still a set run. The
                    // remaining runs shift down two places, and the new run, set to 1 below, goes
                    // into slot length-2, leaving the window one run short of full.
                    patternStart += scoreRuns[0] + scoreRuns[1];
                    int copyLength = scoreRunIdx - 1;
                    System.arraycopy(scoreRuns, 2, scoreRuns, 0, copyLength);
                    scoreRuns[copyLength] = 0;
                    scoreRuns[scoreRunIdx] = 0;
                    scoreRunIdx--;
                } else {
                    scoreRunIdx++;
                }
                scoreRuns[scoreRunIdx] = 1;
                isWhite = !isWhite;
            }
        }
        if (scoreRunIdx == length - 1 && scoreRatio(scoreRuns, ratios) < 0.42F) {
            // A pattern touching the right image edge is still tested, and here the end is the
            // last column, x - 1.
            return new int[]{patternStart, x - 1};
        }
        return null;
    }

    /**
     * Finds one guard pattern and its vertical extent. It probes every fifth row, walks up to the
     * first matching row for the top corners, then follows the pattern down for the bottom
     * corners. It returns [top start, top end, bottom start, bottom end], all null unless the
     * pattern spans at least 10 rows.
     */
    private static ResultPoint[] scanPatternSide(
            BitMatrix contents, int height, int width, int startRow, int startColumn, int[] ratios) {
        ResultPoint[] points = new ResultPoint[4];

        int[] scoreRuns = new int[ratios.length];
        boolean found = false;
        for (; startRow < height; startRow += 5) {
            int[] loc = scanRun(contents, startColumn, startRow, width, ratios, scoreRuns);
            if (loc != null) {
                // Move up while the run still matches, to find the top edge of the pattern
                while (startRow > 0) {
                    startRow--;
                    int[] previous = scanRun(contents, startColumn, startRow, width, ratios, scoreRuns);
                    if (previous == null) {
                        startRow++;
                        break;
                    }
                    loc = previous;
                }
                points[0] = new ResultPoint(loc[0], startRow);
                points[1] = new ResultPoint(loc[1], startRow);
                found = true;
                break;
            }
        }
        // When nothing was found, startRow has reached height here, so stopRow - startRow is 1 and
        // the check below clears the points.
        int stopRow = startRow + 1;
        // If we found a run for this line, then let's search down till we cannot find another run that
        // works close to what we found
        if (found) {
            int errorCount = 0;
            int[] last = {(int) points[0].getX(), (int) points[1].getX()};
            for (; stopRow < height; stopRow++) {
                // Each row is scanned from the previous row's start column, so a slanted pattern
                // is followed while each row moves by less than 5 pixels.
                int[] from = scanRun(contents, last[0], stopRow, width, ratios, scoreRuns);
                // Only accept small differences between the previous row and the current one
                if (from != null && Math.abs(last[0] - from[0]) < 5 && Math.abs(last[1] - from[1]) < 5) {
                    last = from;
                    errorCount = 0;
                } else {
                    // Up to 26 consecutive rejected rows are tolerated, and the 27th ends the
                    // scan.
                    if (errorCount > 25) {
                        break;
                    }
                    errorCount++;
                }
            }
            // Steps back over the misses to the last accepted row. Example: rows accepted through
            // 120 and misses on 121 to 147 break at 147 with errorCount 26, and 147 - 27 = 120.
            // Reaching height instead gives height - 1 - misses, again the last accepted row.
            stopRow -= errorCount + 1;
            points[2] = new ResultPoint(last[0], stopRow);
            points[3] = new ResultPoint(last[1], stopRow);
        }

        // If the vertical scan hit too soon, we should trash the results
        if (stopRow - startRow < 10) {
            Arrays.fill(points, null);
        }
        return points;
    }

    /**
     * Merges the start side and stop side into one eight-point array, and a side that is not found
     * leaves its slots null.
     */
    private static ResultPoint[] scanFinderPattern(BitMatrix contents, int startRow, int startColumn) {
        int height = contents.getHeight();
        int width = contents.getWidth();

        ResultPoint[] points = new ResultPoint[8];

        ResultPoint[] starts = scanPatternSide(contents, height, width, startRow, startColumn, startPatternWidths);
        placeAt(points, starts, leftIndices);

        // Continue the search from the end of the start pattern when one was found
        if (points[4] != null) {
            startColumn = (int) points[4].getX();
            startRow = (int) points[4].getY();
        }

        // If the start side failed, the stop search begins at the original row and column.
        ResultPoint[] stops = scanPatternSide(
                contents,
                height,
                width,
                startRow,
                startColumn,
                stopPatternWidths
        );

        placeAt(points, stops, rightIndices);

        return points;
    }

    /**
     * With tryHarder false it returns after the first match. Otherwise it keeps scanning to the
     * right of each match, and when a position yields nothing, it restarts at column 0 five rows
     * below the lowest match. It stops at the first empty search that follows no new match.
     */
    private static List findPatterns(boolean tryHarder, BitMatrix contents) {
        List patterns = new ArrayList();

        int row = 0;
        int column = 0;
        boolean foundInRow = false;
        while (row < contents.getHeight()) {
            ResultPoint[] candidates = scanFinderPattern(contents, row, column);
            if (candidates[0] == null && candidates[3] == null) {
                if (!foundInRow) {
                    break;
                }
                // Continue below the lowest pattern found so far, starting again at the left edge
                foundInRow = false;
                column = 0;
                // Indices 1 and 3 hold the bottom corners of the start and stop sides, and the
                // largest of their rows decides where the next pass begins.
                for (ResultPoint[] found : (List<ResultPoint[]>) patterns) {
                    ResultPoint topRight = found[1];
                    if (topRight != null) {
                        row = (int) Math.max(row, topRight.getY());
                    }
                    ResultPoint bottomRight = found[3];
                    if (bottomRight != null) {
                        row = Math.max(row, (int) bottomRight.getY());
                    }
                }
                row += 5;
                continue;
            }
            // Put it into the list
            patterns.add(candidates);
            if (!tryHarder) {
                break;
            }
            foundInRow = true;
            // Keep scanning to the right of the pattern just found
            ResultPoint bottomLeft = candidates[2];
            if (bottomLeft != null) {
                // Index 2 is the stop side's top-right corner, so the next search starts at the
                // far edge of this match, on its top row.
                column = (int) bottomLeft.getX();
                row = (int) bottomLeft.getY();
            } else {
                // Falls back to the start side's top-right corner when index 2 is empty.
                column = (int) candidates[4].getX();
                row = (int) candidates[4].getY();
            }
        }
        return patterns;
    }

    /**
     * Passes isPure as tryHarder. The retry rotates a clone, so the bitmap's cached matrix stays
     * unchanged, and the matrix searched last is returned because the points use its coordinates.
     * NotFoundException comes from getBlackMatrix.
     */
    public static DetectionResult detect(BinaryBitmap image, Map hints, boolean isPure) throws NotFoundException {
        BitMatrix bitMatrix = image.getBlackMatrix();
        List ret = findPatterns(isPure, bitMatrix);
        if (ret.isEmpty()) {
            bitMatrix = bitMatrix.clone();
            bitMatrix.rotate180();
            ret = findPatterns(isPure, bitMatrix);
        }
        return new DetectionResult(bitMatrix, ret);
    }
}
