/*
 * Holds an int grid with its X and Y sizes, which are stored apart from the array and never
 * checked against its real bounds.
 */
package com.elveza.android.network.bean;

public class GridMatrix {
    private int[][] matrix;
    private int dimX;
    private int dimY;

    public int[][] getMatrix() {
        return matrix;
    }

    public int getDimX() {
        return dimX;
    }

    public void setDimX(int value) {
        this.dimX = value;
    }

    public int getDimY() {
        return dimY;
    }

    /**
     * Sets dimX and the array but leaves dimY as it was.
     */
    public void setMatrix(int[][] matrix, int dimX) {
        this.dimX = dimX;
        this.matrix = matrix;
    }

    public void setMatrixWithDimY(int[][] matrix, int dimX, int dimY) {
        this.dimX = dimX;
        this.matrix = matrix;
        this.dimY = dimY;
    }
}
