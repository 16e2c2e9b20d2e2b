package com.model;

/**
 * The server calls the app makes; each name is also the path that DataLoader posts it to.
 */
public enum TaskType {
    TaskOrMethod_UserSetProfile,
    TaskOrMethod_ApiGetEnrol,
    TaskOrMethod_GreenChannelSave,
    TaskOrMethod_ApiImageUploadPhoto
}
