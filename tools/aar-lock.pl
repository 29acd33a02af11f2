#!/usr/bin/env perl
# Computes a flat, Gradle-like ("highest version wins") dependency closure for Android
# libraries whose POMs Maven cannot follow as they are:
#  - AARs referenced without <type>aar</type> (material, compose: Maven then asks for a .jar)
#  - exact-version ranges like [1.7.0] that Maven turns into unresolvable conflicts
#  - Kotlin-multiplatform root modules (packaging aar, but no .aar; the -android/-jvm module has the code)
#  - Maven's nearest-wins would pick old versions (material -> core 1.6.0)
# Usage (from a directory holding a trivial pom.xml, e.g. work/):
#   tools/aar-lock.pl --main g:a:v ... [--test g:a:v ...]
# Prints two blocks of <dependency> elements with the type from each POM's packaging, the highest
# version referenced anywhere in main+test, and exclusions *:* (so Maven adds nothing itself):
#   <!-- compile -->  the main closure            -> android-libs/pom.xml
#   <!-- test -->     the rest of the test closure -> app/pom.xml (with <scope>test</scope>)
# Versions for which a root's group publishes no POM (not served) make it die with the name.
use strict; use warnings;
my (@mainRoots, @testRoots); my $into = \@mainRoots;
for (@ARGV) { if ($_ eq '--main') { $into = \@mainRoots } elsif ($_ eq '--test') { $into = \@testRoots } else { push @$into, $_ } }
die "usage: $0 --main g:a:v ... [--test g:a:v ...]\n" unless @mainRoots;
my $repo = "$ENV{HOME}/.m2/repository";
my %skipGroups = map { $_ => 1 } qw(org.jetbrains.kotlin com.android.support);   # kotlin-stdlib is pinned in the pom itself; the old support library is not served (androidx replaces it)
# not served: stand-ins in stubs/ replace what the app calls of them
my %skipArtifacts = map { $_ => 1 } qw(com.google.android.gms:play-services-wallet org.jfrog.cardinalcommerce.gradle:cardinalmobilesdk);
my %pomCache;
sub pomPath { my ($g,$a,$v)=@_; (my $gp=$g)=~s/\./\//g; "$repo/$gp/$a/$v/$a-$v.pom" }
sub fetch {
  my ($g,$a,$v)=@_; my $p=pomPath($g,$a,$v);
  return $p if -f $p;
  system("mvn -q -B dependency:get -Dartifact=$g:$a:$v:pom -Dtransitive=false >/dev/null 2>&1");
  die "cannot fetch POM $g:$a:$v\n" unless -f $p;
  return $p;
}
sub cmpv { my @a=split /[.\-]/,$_[0]; my @b=split /[.\-]/,$_[1];
  for (my $i=0;$i<@a||$i<@b;$i++){ my($x,$y)=($a[$i]//0,$b[$i]//0);
    if($x=~/^\d+$/ && $y=~/^\d+$/){ return $x<=>$y if $x!=$y } else { return $x cmp $y if $x ne $y } } 0 }
sub parse {
  my ($g,$a,$v)=@_; my $k="$g:$a:$v"; return $pomCache{$k} if $pomCache{$k};
  local $/; open my $fh,'<',fetch($g,$a,$v) or die; my $x=<$fh>; close $fh;
  my %prop=('project.version'=>$v,'pom.version'=>$v,'project.groupId'=>$g);
  if($x=~m{<properties>(.*?)</properties>}s){ my $p=$1; while($p=~m{<([\w.\-]+)>([^<]*)</\1>}g){$prop{$1}=$2} }
  my ($pack)= $x=~m{<packaging>([^<]+)</packaging>}; $pack//='jar';
  $pack='aar' if $pack eq 'aar.asc';   # android-crop's POM says aar.asc
  my %dm; # versions that the POM's own dependencyManagement gives (camera 1.5 leaves kotlin-stdlib's out)
  if($x=~m{<dependencyManagement>(.*?)</dependencyManagement>}s){ my $m=$1;
    while($m=~m{<dependency>(.*?)</dependency>}sg){ my $d=$1; my ($dg)=$d=~m{<groupId>\s*([^<]*?)\s*</groupId>}; my ($da)=$d=~m{<artifactId>\s*([^<]*?)\s*</artifactId>}; my ($dv)=$d=~m{<version>\s*([^<]*?)\s*</version>}; $dm{"$dg:$da"}=$dv if defined $dv } }
  $x=~s{<dependencyManagement>.*?</dependencyManagement>}{}s;
  $x=~s{<build>.*?</build>}{}s; $x=~s{<profiles>.*?</profiles>}{}s;
  my @deps;
  while($x=~m{<dependency>(.*?)</dependency>}sg){ my $d=$1;
    my %f; for my $t (qw(groupId artifactId version scope type optional)){ ($f{$t})=$d=~m{<$t>\s*([^<]*?)\s*</$t>}s }
    for (values %f){ next unless defined; s/\$\{([^}]+)\}/$prop{$1}\/\/"\${$1}"/ge }
    next if ($f{scope}//'compile')=~/^(test|provided|system|import)$/;
    next if ($f{optional}//'') eq 'true';
    my $ver=$f{version}//$dm{"$f{groupId}:$f{artifactId}"}//''; $ver=~s/^[\[\(]([^,\]\)]+).*$/$1/;
    die "no version for $f{groupId}:$f{artifactId} in $k\n" unless $ver ne '' && $ver!~/\$/;
    push @deps,[$f{groupId},$f{artifactId},$ver];
  }
  my $kmpRoot = grep { $_->[0] eq $g && ($_->[1] eq "$a-android" || $_->[1] eq "$a-jvm") } @deps;
  return $pomCache{$k}={pack=>$pack,deps=>\@deps,kmp=>$kmpRoot};
}
sub closure {
  my @roots=@_; my %sel; my $changed=1; my $iter=0;
  while($changed){ $changed=0; $iter++; die "no fixpoint" if $iter>30;
    my %want;
    for(@roots){ my($g,$a,$v)=split /:/; $want{"$g:$a"}=$v if !defined $want{"$g:$a"} || cmpv($v,$want{"$g:$a"})>0 }
    for my $ga (keys %sel){ $want{$ga}=$sel{$ga} if !defined $want{$ga} || cmpv($sel{$ga},$want{$ga})>0 }
    my %seen; my @q=keys %want; my %reach;
    while(my $ga=shift @q){ next if $seen{$ga}++; $reach{$ga}=1; my($g,$a)=split /:/,$ga;
      next if $skipGroups{$g} || $skipArtifacts{$ga};
      my $info=parse($g,$a,$want{$ga});
      for my $d (@{$info->{deps}}){ my $dga="$d->[0]:$d->[1]";
        if(!defined $want{$dga} || cmpv($d->[2],$want{$dga})>0){ $want{$dga}=$d->[2]; delete $seen{$dga} }
        push @q,$dga; }
    }
    my %new= map { $_=>$want{$_} } keys %reach;
    for(keys %new){ $changed=1 if ($sel{$_}//'') ne $new{$_} }
    %sel=%new;
  }
  return %sel;
}
my %main = closure(@mainRoots);
my %all = closure(@mainRoots, @testRoots);
for my $scope (qw(compile test)) {
  print "    <!-- $scope -->\n";
  for my $ga (sort keys %all){ next if ($scope eq 'compile') != (exists $main{$ga});
    my($g,$a)=split /:/,$ga; my $v=$all{$ga};
    next if $skipArtifacts{$ga};
    if($skipGroups{$g}){ print "    <!-- $ga:$v (pinned in the pom) -->\n"; next }
    my $i=parse($g,$a,$v);
    if($i->{kmp}){ print "    <!-- $ga:$v is a KMP root: its -android/-jvm module is listed -->\n"; next }
    next if $i->{pack} eq 'pom';
    my $type=$i->{pack} eq 'aar' ? '<type>aar</type>' : '';
    my $sc=$scope eq 'compile' ? '' : '<scope>test</scope>';
    print "    <dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version>$type$sc<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>\n";
  }
}
