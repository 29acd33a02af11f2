#!/usr/bin/env perl
# Fails the build if aapt assigned another id than the tree's R.java gives (public.xml pins them; a clash of
# type ids would show here). Resources that the res does not define yet are counted, not compared.
# R.navigation.* is compared with aapt's R.xml.* (aapt v1 has no navigation type, see android-res.sh).
use strict; use warnings;
my ($hand, $gen) = @ARGV;
sub ids { my %m; my $cls = ''; open my $f, '<', shift or die; while (<$f>) {
  if (/class\s+(\w+)\s*\{/) { $cls = $1; $cls = 'xml' if $cls eq 'navigation'; }
  next if $cls eq 'styleable';
  if (/static\s+final\s+int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;/) { my ($n, $v) = ($1, $2); $m{"$cls.$n"} = $v =~ /^0x/i ? hex $v : $v } } %m }
my %h = ids($hand); my %g = ids($gen); my ($bad, $undefined) = (0, 0);
for my $k (sort keys %h) {
  if (!defined $g{$k}) { $undefined++ }
  elsif ($g{$k} != $h{$k}) { printf STDERR "R check: %s is 0x%08x in R.java but aapt assigned 0x%08x\n", $k, $h{$k}, $g{$k}; $bad++ }
}
die "R check: $bad mismatch(es) between R.java and aapt\n" if $bad;
print "R check: ", scalar(keys %h) - $undefined, " ids of R.java match aapt; $undefined not defined in res yet\n";
