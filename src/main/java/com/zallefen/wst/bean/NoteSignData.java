/*
 * Holds a tag's id, name, colour, action, int type and start and end positions, and implements
 * SignSpan so it can be used wherever that type is expected.
 */
package com.zallefen.wst.bean;

import com.zallefen.wst.view.sign.SignSpan;

/**
 * A tag inside a note's text; as a SignSpan it marks the tag's text in the editor.
 */
public class NoteSignData extends BaseBean implements SignSpan {
    private String action;
    /**
     * color is a String; turning it into a colour value happens outside this class.
     */
    private String color;
    /**
     * start and end are ints defaulting to 0, so an unset tag covers no text; nothing here checks
     * that start is at most end or that both lie inside the text.
     */
    private int end;
    private String id;
    private String name;
    private int start;
    private int type;

    public String getAction() {
        return action;
    }

    public String getColor() {
        return color;
    }

    public int getEnd() {
        return end;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStart() {
        return start;
    }

    public int getType() {
        return type;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setType(int type) {
        this.type = type;
    }
}
