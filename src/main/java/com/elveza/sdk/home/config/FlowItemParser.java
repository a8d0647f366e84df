package com.elveza.sdk.home.config;

import com.elveza.sdk.home.parser.ItemParser;

/**
 * A parser of the old home flow: a FlowDispatcher hands it the rows of each info type that its
 * annotation names, through ItemParser.parse(infoType, rows).
 */
public interface FlowItemParser extends ItemParser {
}
