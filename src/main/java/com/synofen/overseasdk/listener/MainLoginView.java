package com.synofen.overseasdk.listener;

public interface MainLoginView extends BaseLoginView {
}
