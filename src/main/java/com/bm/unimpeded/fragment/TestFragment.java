package com.bm.unimpeded.fragment;

/** Only the type of an unused field in MainAc. */
public class TestFragment {
}
