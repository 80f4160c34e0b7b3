/*
 * Reads a gzip stream of several concatenated members as one continuous run of decompressed bytes.
 * The input is wrapped in a PushbackInputStream. When a member ends, the bytes past its trailer
 * are pushed back, and a new instance over the same input decodes the next member while the root
 * forwards reads to it.
 */
package com.ixvoro.dnd.google;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.GZIPInputStream;

public class MultiMemberGZIPInputStream extends GZIPInputStream {
	
	/**
	 * Successors always link to the root, because each constructor steps one level up, so
	 * root.child names the newest member's stream.
	 */
	private MultiMemberGZIPInputStream parent;
	private MultiMemberGZIPInputStream child;
	/**
	 * -1 marks the default buffer size; successors are built with the same choice.
	 */
	private int size;
	private boolean eos;

	public MultiMemberGZIPInputStream(InputStream in, int size) throws IOException {
		super(new PushbackInputStream(in, size), size);
		this.size = size;
	}

	public MultiMemberGZIPInputStream(InputStream in) throws IOException {
		super(new PushbackInputStream(in, 1024));
		this.size = -1;
	}

	private MultiMemberGZIPInputStream(MultiMemberGZIPInputStream parent) throws IOException {
		super(parent.in);
		this.size = -1;
		if (parent.parent != null) {
			parent = parent.parent;
		}
		this.parent = parent;
		parent.child = this;
	}
	
	private MultiMemberGZIPInputStream(MultiMemberGZIPInputStream parent, int size) throws IOException {
		super(parent.in, size);
		this.size = size;
		if (parent.parent != null) {
			parent = parent.parent;
		}
		this.parent = parent;
		parent.child = this;
	}

	public int read(byte[] buf, int off, int len) throws IOException {
		if (eos) {
			return -1;
		}
		// Once a later member exists, the root hands every read to it.
		if (child != null) {
			return child.read(buf, off, len);
		}
		int count = super.read(buf, off, len);
		if (count == -1) {
			// we finished reading a member; the 8-byte gzip trailer is skipped
			int left = inf.getRemaining() - 8;
			if (left > 0) {
				((PushbackInputStream) in).unread(this.buf, this.len - left, left);
			} else {
				byte[] right = new byte[1];
				if (in.read(right, 0, 1) == -1) {
					eos = true;
					return -1;
				}
				((PushbackInputStream) in).unread(right, 0, 1);
			}
			// this member is done: its inflater is released before the next member's starts
			inf.end();
			MultiMemberGZIPInputStream next = size == -1 ? new MultiMemberGZIPInputStream(this)
					: new MultiMemberGZIPInputStream(this, size);
			return next.read(buf, off, len);
		}
		return count;
	}

	public void close() throws IOException {
		if (child != null) {
			// Only the newest member's inflater is ended here; super.close handles this stream's
			// own inflater and the shared input.
			child.inf.end();
		}
		super.close();
	}
}
