package com.ixnotix.weread.model;

/**
 * Envelope of the classification answer.
 */
public class Classify_NetDataList extends NetData<ClassifyData<ClassifyItem>> {
}
