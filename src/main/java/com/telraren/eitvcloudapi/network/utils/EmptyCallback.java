package com.telraren.eitvcloudapi.network.utils;

import lf.b_2;
import lf.d_2;
import lf.r_2;

public class EmptyCallback implements d_2 {

    @Override
    public void onFailure(b_2 call, Throwable e) {
    }

    @Override
    public void onResponse(b_2 call, r_2 response) {
    }
}
