package com.fenbenia.framework;

/**
 * An animation definition, kept by name in ExtensionCommon.
 */
public class MAnimation extends DefinitionObject {

}
