// 替身（stand-in）：代替 braroto 播放 SDK 的统计数据来源接口（混淆名，成员按调用方实现的方法列出）。
package com.braroto.sdk.bi;

public interface h {
    long a();

    void a(String url);

    String b();

    String c();

    String d();

    String e();

    String f();

    String g();

    String h();

    String i();

    String j();

    String k();

    String l();

    String m();

    String n();

    String o();

    String p();

    String q();

    String r();
}
