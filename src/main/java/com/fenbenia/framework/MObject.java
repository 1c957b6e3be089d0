package com.fenbenia.framework;

/**
 * An object definition, kept by name in ExtensionCommon.
 */
public class MObject extends DefinitionObject {

}
