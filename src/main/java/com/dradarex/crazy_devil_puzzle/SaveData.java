package com.dradarex.crazy_devil_puzzle;

import java.io.Serializable;

/**
 * The saved board: the piece labels and the move history of easy mode, with its one-shot message
 * (name) and flags. soundOn is cleared when the history is nearly full, musicOn when it is full.
 */
public class SaveData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String[] labels;
    public int size = 20;
    public HistoryRecord[] items;
    public HistoryRecord template;
    public int selected;
    public String name;
    public boolean soundOn;
    public boolean musicOn;

    public SaveData() {
        reset();
    }

    /**
     * Empties the history and the message and turns both flags back on; the labels stay.
     */
    public void reset() {
        items = new HistoryRecord[size];
        for (int i = 0; i < size; i++) {
            items[i] = new HistoryRecord();
        }
        template = new HistoryRecord();
        selected = -1;
        name = "";
        soundOn = true;
        musicOn = true;
    }
}
