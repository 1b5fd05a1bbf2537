package com.example.geekhome.adapter;

/**
 * One shared picture of the second feed: the same fields as Tupian.
 */
public class Tupian2 extends Tupian {
}
