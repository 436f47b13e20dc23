/*
 * Prints whether an ArrayList is a Collection, which is always true.
 */
package com.renletro.bpm.test;

import java.util.ArrayList;
import java.util.Collection;

/**
 * @file CollectionTest类
 */
public class CollectionTest {
    public static void main(String[] args) {
        System.out.println(new ArrayList() instanceof Collection);
    }
}
