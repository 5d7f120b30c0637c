package com.daldalia.baby.addrecord.filter;

/**
 * 图片滤镜接口
 */
public interface IImageFilter {

	/**
	 * 处理图片。结果放在返回的 Image 的 colorArray 中（可以是 imageIn 本身，也可以是它的副本），
	 * 调用者再用 copyPixelsFromBuffer() 把它写入 destImage。
	 */
	Image process(Image imageIn);
}
