package com.fenbenia.framework;

/**
 * Base of everything built from the definition files: images, frames, objects and animations.
 */
public class DefinitionObject {

}
