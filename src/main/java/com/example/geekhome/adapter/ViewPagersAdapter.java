package com.example.geekhome.adapter;

/**
 * Only the type of an unused field of BaseListFrigment.
 */
public class ViewPagersAdapter {
}
