/*
 * Accessors through which a block entity exposes, replaces or clears its copied material.
 */
package com.miveren.miveren.block.material;

public interface CopyMaterialHolder {
    CopiedMaterial getCopiedMaterial();

    boolean isMaterialConfigured();

    void setCopiedMaterial(CopiedMaterial material);

    void clearCopiedMaterial();
}
