package com.dradarex.crazy_devil_puzzle;

/**
 * Draw data of one cell or one wrap segment. For a cell: x shift, y shift, width change and
 * height change. For a segment: x, y, width and height, and the piece value it draws.
 */
public class GameStats {
    private int x = 0;
    private int y = 0;
    private int width = 0;
    private int height = 0;
    private int piece = 0;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPiece() {
        return piece;
    }

    public void setPiece(int piece) {
        this.piece = piece;
    }
}
