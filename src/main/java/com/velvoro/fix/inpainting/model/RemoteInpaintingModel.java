package com.velvoro.fix.inpainting.model;

import com.velvoro.fix.network.ArtbotService;

import g.b0;
import g.h0;

import j.d_2;

import kotlin.d0.b.r;

/**
 * Each constant binds an ArtbotService method reference to its type string, so callers pick the
 * service call and type together.
 */
public enum RemoteInpaintingModel {
    HI_FILL(ArtbotService::inpaintFaceReshape, "place"),
    PEPSI(ArtbotService::inpaintFace, "face");

    private final r<ArtbotService, String, String, b0.c_2, d_2<h0>> callFunction;
    private final String type;

    RemoteInpaintingModel(r<ArtbotService, String, String, b0.c_2, d_2<h0>> callFunction, String type) {
        this.callFunction = callFunction;
        this.type = type;
    }

    public r<ArtbotService, String, String, b0.c_2, d_2<h0>> getCall() {
        return callFunction;
    }

    public String getType() {
        return type;
    }
}
