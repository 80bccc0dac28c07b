package com.dradarex.crazy_devil_puzzle;

/**
 * Draw data of one cell or one wrap segment. For a cell: x shift (moves), y shift (hints), width
 * change (seconds) and height change (stage). For a segment: x, y, width and height, and the piece
 * value it draws (score).
 */
public class GameStats {
    private int moves = 0;
    private int hints = 0;
    private int seconds = 0;
    private int stage = 0;
    private int score = 0;

    public int getMoves() {
        return moves;
    }

    public void setMoves(int moves) {
        this.moves = moves;
    }

    public int getHints() {
        return hints;
    }

    public void setHints(int hints) {
        this.hints = hints;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
