package com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects;

/**
 * Batch operations on the rum_modules table. The modules are filled in when the schema is
 * built (script fulfill_modules_table), so no operation is run on them from here.
 */
public class RumModulesBatch
{
}
