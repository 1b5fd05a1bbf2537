/*
 * Holds one GeekItemView behind a getter and setter so it can be carried in lists.
 */
package com.example.geekhome.been;

import com.example.geekhome.view.GeekItemView;

public class GeekItemViewbeen {

    private GeekItemView geekItemView;

    public GeekItemView getGeekItemView() {
        return geekItemView;
    }

    public void setGeekItemView(GeekItemView geekItemView) {
        this.geekItemView = geekItemView;
    }


}
