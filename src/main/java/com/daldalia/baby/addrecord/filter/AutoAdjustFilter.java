/*
 * Auto-adjusts an image in two steps: histogram equalization at half contrast intensity, whose
 * output then goes through auto levels at half intensity.
 */
package com.daldalia.baby.addrecord.filter;

public class AutoAdjustFilter implements IImageFilter
{
	@Override
	public Image process(Image imageIn)
	{
		// 步骤1 直方图均衡化
		HistogramEqualFilter hee = new HistogramEqualFilter();
		hee.ContrastIntensity = 0.5f;
		Image image = hee.process(imageIn);
		// 步骤2 自动色阶
		AutoLevelFilter ale = new AutoLevelFilter();
		ale.Intensity = 0.5f;
		return ale.process(image);
	}
}
