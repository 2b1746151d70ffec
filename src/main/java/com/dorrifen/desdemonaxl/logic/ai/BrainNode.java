package com.dorrifen.desdemonaxl.logic.ai;

import com.dorrifen.android.util.SerializeTools;
import com.dorrifen.desdemonaxl.logic.Coordinate;

import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Brain node has knowledge of its direct subnodes and its weight
 */
public class BrainNode implements Comparable<BrainNode> {
	
	/** Minimum integer value possible for a weight */
	public static final int MIN_WEIGHT_VALUE = Integer.MIN_VALUE;
	
	/** Max integer value possible for a weigth */
	public static final int MAX_WEIGHT_VALUE = Integer.MAX_VALUE;

	/**
	 * Null until set by a constructor that takes a position or by decoding; flattenThisNodeOnly
	 * writes a null position as -1, -1.
	 */
	public Coordinate mPosition = null;
	/**
	 * Default weight is one above the minimum, so a fresh node ranks strictly above children made
	 * by fillSublist, which start at MIN_WEIGHT_VALUE.
	 */
	public int miWeight = MIN_WEIGHT_VALUE + 1;
	public int miDepth 	= 0; 
	
	/** Node-like alpha-beta values */
	public int miUpperBound = MIN_WEIGHT_VALUE + 1;
	/**
	 * By default the lower bound sits one below the upper bound.
	 */
	public int miLowerBound = MIN_WEIGHT_VALUE;
	
	/** Descendants */
	public ArrayList<BrainNode> mSublist = null;
	
	/** Serial version */
	private static final long serialVersionUID = 8311382032129743780L;
	
	/**
	 * Leaves mPosition and mSublist null; callers must create the sublist before adding children.
	 */
	public BrainNode() {
		// Min brain node
		miWeight = MIN_WEIGHT_VALUE + 1;
		miUpperBound = miWeight;
		miLowerBound = MIN_WEIGHT_VALUE;
	}

	/** C constructor */
	@Deprecated
	public BrainNode(final int iFixedCapacityForSubList) {
		miWeight = 0;
		
		// The list is filled with null entries, so its size equals the capacity. getWeightSublist
		// reports 0 for them, but flatten() needs every child to be non-null.
		mSublist = new ArrayList<BrainNode>(iFixedCapacityForSubList);
		for (int i = 0; i < iFixedCapacityForSubList; i++)
			mSublist.add(null);
	}
	
	/** C constructor - TODO SUPERSET === Legacy */
	@Deprecated
	public BrainNode(final Coordinate pos, final int iWeight,
			final int iDepth) {
		mPosition = pos;
		miWeight = iWeight;
		miDepth = iDepth;
		
		mSublist = new ArrayList<BrainNode>();
	}
	
	/** C constructor */
	public BrainNode(final Coordinate pos, 
			final int iWeight, final int iUpperBound, final int iLowerBound,
			final int iDepth) {
		mPosition = pos;
		miWeight = iWeight;
		miUpperBound = iUpperBound;
		miLowerBound = iLowerBound;
		miDepth = iDepth;
		
		mSublist = new ArrayList<BrainNode>();
	}
	
	/** Copy constructor */
	public BrainNode(final BrainNode nodeRef) {
		// Only values are copied; the new node starts with an empty child list, not the source's
		// children.
		copyValuesOf(nodeRef);
		mSublist = new ArrayList<BrainNode>();
	}
	
	/** C constructor - TODO SUPERSET === */
	@Deprecated
	public BrainNode(final LinkedBlockingQueue<Coordinate> possibleMoveList, 
			final int iDepth) {
		miWeight = 0;
		miDepth = iDepth;

		// Add possible moves list copy to sub-node list
		fillSublist(possibleMoveList, iDepth);
	}
	
	/** Deserialization constructor */
	public BrainNode(final byte [] rawArray) {
		// Placeholder position; decodeFromFlattenedArray replaces it.
		mPosition = new Coordinate(-1, -1);
		mSublist = new ArrayList<BrainNode>();
		decodeFromFlattenedArray(rawArray);
	}
	
	/** Setup a subnode list of right size and preset the values of each entry of the move list */
	public void fillSublist(final LinkedBlockingQueue<Coordinate> possibleMoveList, 
			final int iDepth) {
		// Replaces any existing children. Each child gets its own Coordinate copy, weight
		// MIN_WEIGHT_VALUE and the given depth. Iterating the queue does not remove its elements.
		mSublist = new ArrayList<BrainNode>(possibleMoveList.size());
		for (Coordinate pos : possibleMoveList)
			mSublist.add(	new BrainNode(new Coordinate(pos), 
					MIN_WEIGHT_VALUE, 
					iDepth));
	}

	public void fillSublist(final Vector<Coordinate> possibleMoveList, 
			final int iDepth) {
		mSublist = new ArrayList<BrainNode>(possibleMoveList.size());
		for (Coordinate pos : possibleMoveList)
			mSublist.add(	new BrainNode(	new Coordinate(pos), 
					MIN_WEIGHT_VALUE, 
					iDepth));
	}

	public void fillSublist(final ArrayList<Coordinate> possibleMoveList, 
			final int iDepth) {
		mSublist = new ArrayList<BrainNode>(possibleMoveList.size());
		for (Coordinate pos : possibleMoveList)
			mSublist.add(	new BrainNode(new Coordinate(pos), 
					MIN_WEIGHT_VALUE, 
					iDepth));
	}
	
	/** Assignment operator replacement */
	public void copyValuesOf(final BrainNode nodeRef) {
		// Copies the Coordinate so later changes to either node's position don't affect the other.
		mPosition = new Coordinate(nodeRef.mPosition);
		miWeight = nodeRef.miWeight;

		miUpperBound = nodeRef.miUpperBound;
		miLowerBound = nodeRef.miLowerBound;

		miDepth = nodeRef.miDepth;
	}

	/** Search for max version of this method */
	public boolean isAMaximizerFor(final BrainNode nodeRef) {
		// Strict comparison: equal weights are neither a maximizer nor a minimizer.
		return miWeight > nodeRef.miWeight;
	}

	/** Search for min version of this method */
	public boolean isAMinimizerFor(final BrainNode nodeRef) {
		return miWeight < nodeRef.miWeight;
	}

	public boolean isDeeperThan(final BrainNode nodeRef) {
		// Equal depth also counts as deeper.
		return miDepth >= nodeRef.miDepth;
	}
	
	/**
	 * Integer.compare avoids the overflow a subtraction would hit with weights near
	 * MIN_WEIGHT_VALUE.
	 */
	@Override
	public int compareTo(final BrainNode nodeRef) {
		// Ascending order by weight
		return Integer.compare(miWeight, nodeRef.miWeight);
	}

	/** TODO SUPERSET === */
	public int [] getWeightSublist() {
		int [] resultList;
		
		// A null or empty sublist gives a zero-length array, never null.
		if (mSublist == null || mSublist.size() == 0)
			resultList = new int[0];
		else {
			resultList = new int[mSublist.size()];
			for (int i=0; i<resultList.length; i++)
				resultList[i] = mSublist.get(i) != null ? mSublist.get(i).miWeight : 0;
		}
		
		return resultList;
	}
	
	/** Transform this tree structure into a byte array for (de)serialization
	 * Should work only with the first brain node, other weren't adequatly tested */
	public byte [] flatten() {
		byte [] baChunk;
		int iTotSize;
		int iTotChunks = 0;			// Counter
		// Only direct children are written; grandchildren are not serialized.
		int iSublistSize = mSublist != null ? mSublist.size() : 0;
		
		// 2 pass algo
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		
		// Populate chunk temporary list
		baChunk = flattenThisNodeOnly();
		// Each chunk is preceded by one length byte. If each weight encodes to 4 bytes, a chunk is
		// 18 bytes, so a root with 2 children gives 3 * 19 = 57 bytes.
		iTotSize = baChunk.length + 1;
		list.add(baChunk);
		iTotChunks = 1;
		
		for (int i=0; i<iSublistSize; i++) {
			BrainNode n = mSublist.get(i);
			baChunk = n.flattenThisNodeOnly();
			iTotSize += (baChunk.length + 1);
			list.add(baChunk);
			iTotChunks++;
		}
		
		// Second pass (output array construction)
		byte [] baResult = new byte[iTotSize];
		
		int iOffset = 0;
		for (byte[] baCurrChunk : list) {
			// Metadata first...
			
			// Offset -> raw bytes
			baResult[iOffset] = (byte) (baCurrChunk.length);
			iOffset ++;
			
			// Chunk itself - TODO implement a faster array copy system
			for (int i=0; i<baCurrChunk.length; i++) {
				baResult[iOffset+i] = baCurrChunk[i];
			}
			
			iOffset += baCurrChunk.length;
		}

		// Return it the result!
		return baResult;
	}
	
	/** (De)serialization helper for flatten() */
	private byte [] flattenThisNodeOnly() {
		// int data type is composed by 4 bytes
		byte [] baWeight1, baWeight2, baWeight3;
		baWeight1 = SerializeTools.convertIntToByteBuffer(miWeight);
		baWeight2 = SerializeTools.convertIntToByteBuffer(miUpperBound);
		baWeight3 = SerializeTools.convertIntToByteBuffer(miLowerBound);
		// The 6 extra bytes are x, y and depth plus one length prefix per weight.
		byte [] baResult = new byte[6 + baWeight1.length + baWeight2.length + baWeight3.length];
		
		// x, y, byte length depth, everything not already saved in absolute bytes
		baResult[0] 	= (byte) (mPosition != null ? mPosition.x : -1);
		baResult[1] 	= (byte) (mPosition != null ? mPosition.y : -1);
		baResult[2] 	= (byte) miDepth;
		
		// Chunk itself - TODO implement a faster array copy system
		// Weight1
		baResult[3] = (byte) baWeight1.length;
		for (int i=0; i<baWeight1.length; i++) {
			baResult[i + 4] = baWeight1[i];
		}

		// Weight2
		int iOffset2 = 4 + baWeight1.length;
		baResult[iOffset2] = (byte) baWeight2.length;
		for (int i=0; i<baWeight2.length; i++) {
			baResult[ iOffset2 + 1 + i] = baWeight2[i];
		}

		// Weight3
		int iOffset3 = iOffset2 + 1 + baWeight2.length;
		baResult[ iOffset3 ] = (byte) baWeight3.length;
		for (int i=0; i<baWeight3.length; i++) {
			baResult[ iOffset3 + 1 + i] = baWeight3[i];
		}

		return baResult;
	}
	
	/** TODO SUPERSET === */
	public void decodeFromFlattenedArray(final byte [] rawArray) {
		// The first byte is the root chunk's length.
		int iChunkSize = rawArray[0];
		decodeFromFlattenedArray(rawArray, 0);
		
		// Create or clear a new subnode list
		if (mSublist != null)
			mSublist.clear();
		else
			mSublist = new ArrayList<BrainNode>();
		
		// Rest of the chunks, easier to manage
		BrainNode n;
		// Skips the root's length byte and its payload; each later chunk is a direct child.
		int iOffset = iChunkSize + 1;
		while (iOffset < rawArray.length) {
			iChunkSize = rawArray[iOffset];
			// Decoded children come from the default constructor, so their own sublists stay null.
			n = new BrainNode();
			n.decodeFromFlattenedArray(rawArray, iOffset);
			mSublist.add(n);
			
			iOffset += (iChunkSize + 1);
		}
	}

	/** Single chunk (de)serializer
	 * @param rawArray
	 * @param iOffset	offset of the chunk's length byte */
	protected void decodeFromFlattenedArray(final byte [] rawArray, int iOffset) {
		// +1 skips the chunk's length byte; x, y and depth read back as signed bytes.
		mPosition 	= new Coordinate(rawArray[iOffset+1], rawArray[iOffset+2]);
		miDepth 	= rawArray[iOffset+3];
		
		// Weight
		int iOffsetW = iOffset + 4;
		// iOffsetW points at each weight's length prefix; the next weight starts after the prefix
		// plus its payload.
		miWeight 	    = SerializeTools.parseIntFromByteBuffer(rawArray, iOffsetW);
		iOffsetW += (1 + rawArray[iOffsetW]);
		miUpperBound  = SerializeTools.parseIntFromByteBuffer(rawArray, iOffsetW);
		iOffsetW += (1 + rawArray[iOffsetW]);
		miLowerBound  = SerializeTools.parseIntFromByteBuffer(rawArray, iOffsetW);
	}
	
	/** Short form (doesn't print sub-nodes) toString */
	public String toShortString() {
		return String.format(	"[%s W:%s, U:%s, L:%s, D:%s, subnodes: %s]", 
				mPosition != null ? mPosition.toDebugString() : "null", 
				miWeight, 
				miUpperBound,
				miLowerBound,
				miDepth,
				mSublist != null ? mSublist.size() : 0);
	}
	
	/** toString override for debugging purposes */
	@Override
	public String toString() {
		String sSublist = "";
		int index = 0;
		
		if (mSublist != null) {
			for (BrainNode subNode : mSublist) {
				sSublist += String.format("  #%02d) %s\n",
						index,
						subNode.toShortString());
				index++;
			}
		}
		
		return String.format(	"[BrainNode: %s W:%s, U:%s, L:%s, D:%s, sub-nodes: %s%s",
				mPosition != null ? mPosition.toDebugString() : "null", 
				miWeight, 
				miUpperBound,
				miLowerBound,
				miDepth,
				mSublist != null ?
						new StringBuilder(10).append(mSublist.size()).append("] - Sub-node list...\n").toString() :
						"0]",
				sSublist);
	}
}
