package com.valmeto.platform.utils.namerefresolver;

import java.util.List;

/**
 * Fills in name and back-reference properties across a graph of objects.
 */
public interface NameRefTransformer {
	/*
	 * Resolve Name properties & Back reference properties (inConnection)
	 */
    void resolveNames(List<Object> objectGraph) throws NameResolutionException;
}
