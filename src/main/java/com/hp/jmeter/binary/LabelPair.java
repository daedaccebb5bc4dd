package com.hp.jmeter.binary;

// Referenced classes of package com.hp.jmeter.binary:
//            ReportParser

final class LabelPair {

    public LabelPair(ReportParser reportparser, String s, String s1) {
        parser = reportparser;
        first = s;
        second = s1;
    }

    String first;
    String second;
    final ReportParser parser;
}
