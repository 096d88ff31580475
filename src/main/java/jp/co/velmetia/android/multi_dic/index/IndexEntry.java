/*
 * Metadata for one dictionary's index file from the index JSON: version, MD5 checksums, and byte
 * sizes of the database and its compressed archive.
 */
package jp.co.velmetia.android.multi_dic.index;

public final class IndexEntry {
	public long version;
	public String md5;
	public String compressedMd5;
	public long size;
	public long compressedSize;
	
	IndexEntry(long version, String md5, String compressedMd5, long size, long compressedSize) {
		this.version = version;
		this.md5 = md5;
		this.compressedMd5 = compressedMd5;
		this.size = size;
		this.compressedSize = compressedSize;
	}
}
