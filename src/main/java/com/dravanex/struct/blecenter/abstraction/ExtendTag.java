/*
 * Gives the module tag under which a component logs.
 */
package com.dravanex.struct.blecenter.abstraction;

import com.dravanex.struct.blecenter.constant.ModuleTag;

/**
 * 所属模块
 */
public interface ExtendTag {
    ModuleTag getModuleTag();
}
