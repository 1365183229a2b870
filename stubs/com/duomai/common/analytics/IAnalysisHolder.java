// Stand-in for the maker's shared library: something (an activity) that holds an IAnalysis.
package com.duomai.common.analytics;

public interface IAnalysisHolder {

	IAnalysis getAnalysis();
}
