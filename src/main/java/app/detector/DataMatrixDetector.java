/*
 * Locates a two-dimensional symbol in a binary image and resamples it into a module grid. detect
 * takes the four corners found by WhiteRectangleDetector and counts colour changes along each
 * side. It treats the two sides with the fewest changes as the solid L edges, orders their shared
 * corner and two ends, and takes the leftover vertex as the opposite corner. Counts along the two
 * other sides give the grid size. findAlignment, or findAlignmentAsym for clearly rectangular
 * symbols, refines the fourth corner before sampleGrid maps the quadrilateral onto the grid.
 * NotFoundException is thrown when no region is found or no L can be identified.
 */
package app.detector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.common.GridSampler;

import com.google.zxing.common.detector.MathUtils;
import com.google.zxing.common.detector.WhiteRectangleDetector;

public final class DataMatrixDetector {
    private final BitMatrix image;
    /**
     * Built once from the same image; its detect supplies the four candidate vertices.
     */
    private final WhiteRectangleDetector rectangleDetector;

    public DataMatrixDetector(BitMatrix image) throws NotFoundException {
        this.image = image;
        this.rectangleDetector = new WhiteRectangleDetector(image);
    }

    /**
     * Makes two guesses for a refined fourth corner by pushing d outward by about one module. The
     * first guess moves along the c-to-d direction by |a-b| divided by the module count, and the
     * second along the b-to-d direction by |a-c| divided by it. A guess outside the image is
     * dropped. If neither guess is inside, null tells detect to keep d.
     */
    private ResultPoint findAlignment(ResultPoint a, ResultPoint b, ResultPoint c, ResultPoint d, int varianceInModuleSize) {
        float moduleSizeTowardsEdge = (float) distance(a, b) / (1.0f * varianceInModuleSize);
        int otherCornerDx = distance(c, d);
        float otherCornerDxToCenterDx = (d.getX() - c.getX()) / otherCornerDx;
        float otherCornerDxToCenterDy = (d.getY() - c.getY()) / otherCornerDx;
        float firstEstX = d.getX() + (otherCornerDxToCenterDx * moduleSizeTowardsEdge);
        float firstEstY = d.getY() + (otherCornerDxToCenterDy * moduleSizeTowardsEdge);
        ResultPoint firstEst = new ResultPoint(firstEstX, firstEstY);
        float edgeToEdgeDiff = distance(a, c) / (1.0f * varianceInModuleSize);
        int otherEdgeDif = distance(b, d);
        float diagonalDXToCenterDx = (d.getX() - b.getX()) / otherEdgeDif;
        float diagonalDXToCenterDy = (d.getY() - b.getY()) / otherEdgeDif;
        float secondEstX = d.getX() + (diagonalDXToCenterDx * edgeToEdgeDiff);
        float secondEstY = d.getY() + (edgeToEdgeDiff * diagonalDXToCenterDy);
        ResultPoint secondEst = new ResultPoint(secondEstX, secondEstY);
        ResultPoint result;
        if (isInside(firstEst)) {
            if (!isInside(secondEst)) {
                result = firstEst;
            } else {
                Transition t_first = transitionsBetween(c, firstEst);
                Transition t_second = transitionsBetween(b, firstEst);
                Transition t_first_2 = transitionsBetween(c, secondEst);
                Transition t_second_2 = transitionsBetween(b, secondEst);
                // Both guesses inside: keep the one whose counts from c and from b are closer to
                // each other, as a square symbol's should be; a tie keeps firstEst.
                result = (Math.abs(t_first.getTransitions() - t_second.getTransitions()) <= Math.abs(t_first_2.getTransitions() - t_second_2.getTransitions()))
                        ? firstEst : secondEst;
            }
        } else if (isInside(secondEst)) {
            result = secondEst;
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Same two guesses as findAlignment, but the step along c-to-d uses the X count and the step
     * along b-to-d uses the Y count.
     */
    private ResultPoint findAlignmentAsym(ResultPoint a, ResultPoint b, ResultPoint c, ResultPoint d, int varianceInModuleSizeX, int varianceInModuleSizeY) {
        float moduleSizeXTowardsEdge = (float) distance(a, b) / (1.0f * varianceInModuleSizeX);
        int otherCornerDx = distance(c, d);
        float otherCornerDxToCenterDx = (d.getX() - c.getX()) / otherCornerDx;
        float otherCornerDxToCenterDy = (d.getY() - c.getY()) / otherCornerDx;
        float firstEstX = d.getX() + (otherCornerDxToCenterDx * moduleSizeXTowardsEdge);
        float firstEstY = d.getY() + (otherCornerDxToCenterDy * moduleSizeXTowardsEdge);
        ResultPoint firstEst = new ResultPoint(firstEstX, firstEstY);
        float moduleSizeYTowardsEdge = (float) distance(a, c) / (varianceInModuleSizeY * 1.0f);
        int otherEdgeDif = distance(b, d);
        float diagonalDXToCenterDx = (d.getX() - b.getX()) / otherEdgeDif;
        float diagonalDXToCenterDy = (d.getY() - b.getY()) / otherEdgeDif;
        float secondEstX = d.getX() + (diagonalDXToCenterDx * moduleSizeYTowardsEdge);
        float secondEstY = d.getY() + (moduleSizeYTowardsEdge * diagonalDXToCenterDy);
        ResultPoint secondEst = new ResultPoint(secondEstX, secondEstY);
        ResultPoint result;
        if (isInside(firstEst)) {
            if (!isInside(secondEst)) {
                result = firstEst;
            } else {
                Transition t_first = transitionsBetween(c, firstEst);
                Transition t_second = transitionsBetween(b, firstEst);
                Transition t_first_2 = transitionsBetween(c, secondEst);
                Transition t_second_2 = transitionsBetween(b, secondEst);
                // Keeps the guess whose counts deviate least in total from the expected X from c
                // and Y from b. With expected 32 and 14, counts 31 and 14 score 1, which beats 30
                // and 13 at 3.
                result = (Math.abs(varianceInModuleSizeX - t_first.getTransitions()) + Math.abs(varianceInModuleSizeY - t_second.getTransitions())) <= (Math.abs(varianceInModuleSizeX - t_first_2.getTransitions()) + Math.abs(varianceInModuleSizeY - t_second_2.getTransitions()))
                        ? firstEst : secondEst;
            }
        } else if (isInside(secondEst)) {
            result = secondEst;
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Rounds the Euclidean distance to the nearest int, so the module steps above use whole pixel
     * lengths.
     */
    private static int distance(ResultPoint a, ResultPoint b) {
        return MathUtils.round(ResultPoint.distance(a, b));
    }

    /**
     * Tallies how many of the chosen sides touch a corner; a corner shared by both sides reaches
     * 2.
     */
    private static void countPoint(Map<ResultPoint, Integer> map, ResultPoint point) {
        Integer value = map.get(point);
        map.put(point, value == null ? 1 : value + 1);
    }

    /**
     * X may be 0 but Y must be strictly positive, and both must be below the image size.
     */
    private boolean isInside(ResultPoint point) {
        return point.getX() >= 0.0f && point.getX() < this.image.getWidth() && point.getY() > 0.0f && point.getY() < this.image.getHeight();
    }

    /**
     * The centre of grid cell (0,0) maps to topLeft, the end of the first row to bottomRight, the
     * last cell to bottomLeft and the start of the last row to topRight. With detect's arguments,
     * this puts the L's corner bENest at the grid's bottom-left.
     */
    private static BitMatrix sampleGrid(BitMatrix image, ResultPoint topLeft, ResultPoint topRight, ResultPoint bottomLeft, ResultPoint bottomRight, int dimensionX, int dimensionY) throws NotFoundException {
        GridSampler sampler = GridSampler.getInstance();
        float maxX = dimensionX - 0.5f;
        float maxY = dimensionY - 0.5f;
        return sampler.sampleGrid(image, dimensionX, dimensionY, 0.5f, 0.5f, maxX, 0.5f, maxX, maxY, 0.5f, maxY, topLeft.getX(), topLeft.getY(), bottomRight.getX(), bottomRight.getY(), bottomLeft.getX(), bottomLeft.getY(), topRight.getX(), topRight.getY());
    }

    // Counts black/white transitions along the line between the two points (Bresenham walk)
    private Transition transitionsBetween(ResultPoint from, ResultPoint to) {
        // Endpoints are truncated to whole pixels.
        int fromX = (int) from.getX();
        int fromY = (int) from.getY();
        int toX = (int) to.getX();
        int toY = (int) to.getY();
        // Steep lines swap x and y so the walk always steps along the longer axis; each read swaps
        // them back through the steep ternaries.
        boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
        if (steep) {
            int temp = fromX;
            fromX = fromY;
            fromY = temp;
            int temp2 = toX;
            toX = toY;
            toY = temp2;
        }
        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        int error = (-dx) / 2;
        int ystep = fromY < toY ? 1 : -1;
        int xstep = fromX < toX ? 1 : -1;
        int transitions = 0;
        boolean inBlack = image.get(steep ? fromY : fromX, steep ? fromX : fromY);
        int _x = fromX;
        int y = fromY;
        // The loop stops before sampling toX, so the end pixel never counts. It also ends early if
        // y is already at toY when the error term calls for another step.
        while (_x != toX) {
            boolean isBlack = image.get(steep ? y : _x, steep ? _x : y);
            if (isBlack != inBlack) {
                transitions++;
                inBlack = isBlack;
            }
            error += dy;
            if (error > 0) {
                if (y == toY) {
                    break;
                }
                y += ystep;
                error -= dx;
            }
            _x += xstep;
        }
        return new Transition(from, to, transitions);
    }

    public DetectorResult detect() throws NotFoundException {
        // Sides below pair the vertices A-B, A-C, B-D and C-D, leaving A-D and B-C as diagonals.
        ResultPoint[] vertices = this.rectangleDetector.detect();
        ResultPoint pointA = vertices[0];
        ResultPoint pointB = vertices[1];
        ResultPoint pointC = vertices[2];
        ResultPoint pointD = vertices[3];
        List<Transition> transitions = new ArrayList<>(4);
        transitions.add(transitionsBetween(pointA, pointB));
        transitions.add(transitionsBetween(pointA, pointC));
        transitions.add(transitionsBetween(pointB, pointD));
        transitions.add(transitionsBetween(pointC, pointD));
        ResultPoint pattern08 = null;
        ResultPoint pattern09 = null;
        ResultPoint pattern010 = null;
        // Ascending and stable, so ties keep the order AB, AC, BD, CD; the first two become the L
        // sides.
        Collections.sort(transitions, new TransitionCountComparator());
        Transition lSideOne = transitions.get(0);
        Transition lSideTwo = transitions.get(1);
        Map<ResultPoint, Integer> pointCount = new HashMap<>();
        countPoint(pointCount, lSideOne.getFrom());
        countPoint(pointCount, lSideOne.getTo());
        countPoint(pointCount, lSideTwo.getFrom());
        countPoint(pointCount, lSideTwo.getTo());
        // If the two sides share a corner, the map has three entries, that corner counts 2 and the
        // two ends fill pattern08 and pattern010. If the sides are opposite, all four vertices
        // count 1, pattern09 stays null and the check below throws.
        for (Map.Entry<ResultPoint, Integer> entry : pointCount.entrySet()) {
            ResultPoint point = entry.getKey();
            int value = entry.getValue();
            if (value == 2) {
                pattern09 = point;
            } else if (pattern08 == null) {
                pattern08 = point;
            } else {
                pattern010 = point;
            }
        }
        if (pattern08 == null || pattern09 == null || pattern010 == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        ResultPoint[] corners = {pattern08, pattern09, pattern010};
        // orderBestPatterns puts the L's corner in the middle slot, with the two ends on either
        // side of it.
        ResultPoint.orderBestPatterns(corners);
        ResultPoint sEest = corners[0];
        ResultPoint bENest = corners[1];
        ResultPoint lEEst = corners[2];
        ResultPoint diagonalEst;
        // The vertex absent from the map lies on neither L side; it is the corner opposite bENest.
        if (!pointCount.containsKey(pointA)) {
            diagonalEst = pointA;
        } else if (!pointCount.containsKey(pointB)) {
            diagonalEst = pointB;
        } else if (!pointCount.containsKey(pointC)) {
            diagonalEst = pointC;
        } else {
            diagonalEst = pointD;
        }
        // Example: 9 changes along a far side is odd, becomes 10, and adding 2 gives 12.
        int rawDimensionX = transitionsBetween(lEEst, diagonalEst).getTransitions();
        int rawDimensionY = transitionsBetween(sEest, diagonalEst).getTransitions();
        if ((rawDimensionX & 1) == 1) {
            rawDimensionX++;
        }
        int dimensionX = rawDimensionX + 2;
        if ((rawDimensionY & 1) == 1) {
            rawDimensionY++;
        }
        int dimensionY = rawDimensionY + 2;
        BitMatrix bits;
        // Rectangular when one side is at least 1.75 times the other. For 32 by 14, 128 >= 98
        // takes this path; for 12 by 12, 48 < 84 takes the square path.
        if (dimensionX * 4 >= dimensionY * 7 || dimensionY * 4 >= dimensionX * 7) {
            ResultPoint centerAligned = findAlignmentAsym(bENest, sEest, lEEst, diagonalEst, dimensionX, dimensionY);
            if (centerAligned != null) {
                diagonalEst = centerAligned;
            }
            // Counts are retaken from the refined corner and only rounded up to even, without the
            // +2 of the first estimate.
            rawDimensionX = transitionsBetween(lEEst, diagonalEst).getTransitions();
            rawDimensionY = transitionsBetween(sEest, diagonalEst).getTransitions();
            if ((rawDimensionX & 1) == 1) {
                rawDimensionX++;
            }
            dimensionX = rawDimensionX;
            if ((rawDimensionY & 1) == 1) {
                rawDimensionY++;
            }
            dimensionY = rawDimensionY;
            bits = sampleGrid(this.image, lEEst, bENest, sEest, diagonalEst, dimensionX, dimensionY);
        } else {
            // The smaller dimension sets the module step for both guesses.
            ResultPoint centerAligned = findAlignment(bENest, sEest, lEEst, diagonalEst, Math.min(dimensionY, dimensionX));
            if (centerAligned != null) {
                diagonalEst = centerAligned;
            }
            // Counts 10 and 11 give max 11, plus 1 is 12, which is already even, so a 12 by 12
            // grid is sampled.
            int dimension = Math.max(
                    transitionsBetween(lEEst, diagonalEst).getTransitions(),
                    transitionsBetween(sEest, diagonalEst).getTransitions()) + 1;
            if ((dimension & 1) == 1) {
                dimension++;
            }
            bits = sampleGrid(this.image, lEEst, bENest, sEest, diagonalEst, dimension, dimension);
        }
        // The points are returned in the same order they were passed to sampleGrid.
        return new DetectorResult(bits, new ResultPoint[]{lEEst, bENest, sEest, diagonalEst});
    }

    /**
     * Immutable record of a line's endpoints and its colour-change count.
     */
    private static final class Transition {
        private final ResultPoint from;
        private final ResultPoint to;
        private final int transitions;

        private Transition(ResultPoint from, ResultPoint to, int transitions) {
            this.from = from;
            this.to = to;
            this.transitions = transitions;
        }

        ResultPoint getFrom() {
            return this.from;
        }

        ResultPoint getTo() {
            return this.to;
        }

        int getTransitions() {
            return this.transitions;
        }

        @Override
        public String toString() {
            return this.from + "/" + this.to + "/" + this.transitions;
        }
    }

    private static final class TransitionCountComparator implements Serializable, Comparator<Transition> {
        @Override
        public int compare(Transition a, Transition b) {
            // Counts are non-negative and bounded by the image size, so the subtraction cannot
            // overflow.
            return a.getTransitions() - b.getTransitions();
        }
    }
}
