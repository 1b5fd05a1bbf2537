package com.example.geekhome.adapter;

/**
 * Only the type of an unused field of HomeFragMent1 and HomeFragMent2.
 */
public class HomeFragment1Adapter {
}
