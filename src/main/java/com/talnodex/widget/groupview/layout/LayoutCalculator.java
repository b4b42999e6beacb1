package com.talnodex.widget.groupview.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays up to nine pictures out in a square grid inside a group picture: one, two by two or three
 * by three cells, rows centred, a short first row centred too.
 */
public class LayoutCalculator {

    private static final LayoutCalculator INSTANCE = new LayoutCalculator();
    private static final float GAP_RATIO = 0.04f;

    public static LayoutCalculator getInstance() {
        return INSTANCE;
    }

    public List<ImagePosition> calculate(int width, int height, int count) {
        List<ImagePosition> positions = new ArrayList<>();
        if (count <= 0) {
            return positions;
        }
        int columns = count == 1 ? 1 : count <= 4 ? 2 : 3;
        int rows = (count + columns - 1) / columns;
        float side = Math.min(width, height);
        float gap = side * GAP_RATIO;
        float cell = (side - gap * (columns + 1)) / columns;
        float top = (height - (rows * cell + (rows - 1) * gap)) / 2;
        int firstRowCount = count - (rows - 1) * columns;
        int index = 0;
        for (int row = 0; row < rows; row++) {
            int inRow = row == 0 ? firstRowCount : columns;
            float left = (width - (inRow * cell + (inRow - 1) * gap)) / 2;
            for (int col = 0; col < inRow && index < count; col++, index++) {
                positions.add(new ImagePosition(left + col * (cell + gap), top + row * (cell + gap), cell, cell));
            }
        }
        return positions;
    }
}
