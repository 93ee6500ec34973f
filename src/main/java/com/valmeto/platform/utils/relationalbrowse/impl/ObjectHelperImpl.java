package com.valmeto.platform.utils.relationalbrowse.impl;

import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.platform.utils.relationalbrowse.IObjectHelper;
import com.valmeto.platform.utils.relationalbrowse.plugin.IObjectHelperAdapter;

import java.util.List;
import java.util.Set;

/**
 * Implementation of a object helper
 * 
 * This class acts as a generic wrapper that delegates specific functionality to 
 * plugin-conformant adapters.
 *
 */
public class ObjectHelperImpl implements IObjectHelper {
	
	/**
	 * Only the adapter is kept; the runtime passed to the constructor is dropped.
	 */
	private final IObjectHelperAdapter delegate;
	
	/**
	 * Constructor 
	 * 
	 * @param delegate the adapter to wrap by this object helper
	 * @param runtime a handle to the IMF runtime (unused)
	 */
	ObjectHelperImpl(IObjectHelperAdapter delegate, IMFRuntime runtime) {
		// The delegate is not null-checked; the factory always supplies a registered one, and a
		// null here fails on first use.
		this.delegate = delegate;
		
	}
	
	@Override
	public boolean isRecognized(Object object) {
		
		// null check
		if (object == null)
			throw new IllegalArgumentException();

		// The other methods call this first, so an unrecognized object is rejected with
		// IllegalArgumentException before reaching the delegate.
		return this.delegate.isRecognized(object);
	}

	@Override
	public Set<String> getKnownRelationships(Object object) {
		
		// null check
		if (object == null)
			throw new IllegalArgumentException();

		// if not recognized, can't proceed
		if (!this.isRecognized(object))
			throw new IllegalArgumentException();
		
		return this.delegate.getKnownRelationships(object);
	}

	@Override
	public List<Integer> getRelatedDSOColumnIndices(Object object,
													String relationshipType) {

		// null check
		if (object == null)
			throw new IllegalArgumentException();

		// null check
		if (relationshipType == null)
			throw new IllegalArgumentException();

		// if not recognized, can't proceed
		if (!this.isRecognized(object))
			throw new IllegalArgumentException();
		
		return this.delegate.getRelatedDSOColumnIndices(object, relationshipType);
	}

	@Override
	public String getDescription(Object object) {

		// null check
		if (object == null)
			throw new IllegalArgumentException();

		// if not recognized, can't proceed
		if (!this.isRecognized(object))
			throw new IllegalArgumentException();
		
		return this.delegate.getDescription(object);
	}

	@Override
	public String getDisplayName(Object object) {
		
		// null check
		if (object == null)
			throw new IllegalArgumentException();

		// if not recognized, can't proceed
		if (!this.isRecognized(object))
			throw new IllegalArgumentException();
		
		return this.delegate.getDisplayName(object);
	}

	@Override
	public boolean isPreviewable(Object object) {

		// null check
		if (object == null)
			throw new IllegalArgumentException();

		// if not recognized, can't proceed
		if (!this.isRecognized(object))
			throw new IllegalArgumentException();
		
		return this.delegate.isPreviewable(object);
	}

	@Override
	public boolean isImportable(Object object) {
		
		// null check
		if (object == null)
			throw new IllegalArgumentException();
		
		// Unlike the other queries, this skips the recognition check and leaves unrecognized
		// objects to the delegate.
		return this.delegate.isImportable(object);
	}

}
