package com.telravio.prathibhalms.JSONSchemas;

/**
 * Named by Api only; no screen reads its fields yet.
 */
public class SectionSchema {
}
