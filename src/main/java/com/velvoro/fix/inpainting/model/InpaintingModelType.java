/*
 * Lists the inpainting choices, each pairing a display label with the remote model behind it;
 * LOCAL_MODEL carries null, so a null from getRemoteModel marks the one choice without a remote
 * model.
 */
package com.velvoro.fix.inpainting.model;

public enum InpaintingModelType {
    LOCAL_MODEL("Local Model", null),
    HI_FILL("HiFill (Place)", RemoteInpaintingModel.HI_FILL),
    PEPSI("Pepsi (Face)", RemoteInpaintingModel.PEPSI);

    private final String name;
    private final RemoteInpaintingModel remoteModel;

    InpaintingModelType(String name, RemoteInpaintingModel remoteModel) {
        this.name = name;
        this.remoteModel = remoteModel;
    }

    /**
     * Builds a new array on each call, in declaration order, so a caller can change it without
     * affecting later calls.
     */
    public static InpaintingModelType[] getTypes() {
        return new InpaintingModelType[]{LOCAL_MODEL, HI_FILL, PEPSI};
    }

    public String getName() {
        return name;
    }

    public RemoteInpaintingModel getRemoteModel() {
        return remoteModel;
    }
}
